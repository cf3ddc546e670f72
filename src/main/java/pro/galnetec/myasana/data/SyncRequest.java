/*
 * Mutable holder for one parsed start request: manual flag, API key, sync type and return code.
 */
package pro.galnetec.myasana.data;

class SyncRequest {
    boolean manual;
    String apiKey;
    SyncType type;
    int returnCode;
}
