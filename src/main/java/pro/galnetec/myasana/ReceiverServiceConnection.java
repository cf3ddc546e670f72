/*
 * Joins a NotificationReceiver to the sender of the bound service. When the service connects, the
 * binder is stored in the receiver, the receiver is flagged and it is added as a listener.
 */
package pro.galnetec.myasana;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class ReceiverServiceConnection implements ServiceConnection
{
    final NotificationReceiver receiver;


    ReceiverServiceConnection(NotificationReceiver receiver)
    {
        this.receiver = receiver;
    }


    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder)
    {
        // This cast holds only when the bound service hands back a NotificationSender object; any
        // other IBinder throws ClassCastException.
        receiver.sender = (NotificationSender) iBinder;
        // The sender is stored before the flag is set, so unregister never sees bound as true with
        // a null sender.
        receiver.bound = true;
        receiver.sender.addListener(receiver);
    }


    @Override
    public void onServiceDisconnected(ComponentName componentName)
    {
        // Only the flag is cleared, so a later unregister unbinds but does not call
        // removeListener.
        receiver.bound = false;
    }
}
