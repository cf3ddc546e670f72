/*
 * Calls AsanaApi directly against the local server and checks that getLastResult reports the
 * outcome of the latest call: data found, a project that is not there, a rejected key, a stopped
 * server, and a reply without the task fields. In these cases a failed call gives an empty array,
 * and parseTaskId gives -1.
 */
package pro.galnetec.myasana.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import pro.galnetec.myasana.AppTestCase;

public class AsanaApiTest extends AppTestCase {

	@Test
	public void statusCodesMapToResults() {
		AsanaApi api = new AsanaApi(KEY);
		assertEquals(3, api.getProjectTasks(WEBSITE, ACME).length);
		assertEquals(SyncResult.RESULT_OK, api.getLastResult());

		// The seed has no project 999, so the server answers not found.
		assertEquals(0, api.getProjectTasks(999, ACME).length);
		assertEquals(SyncResult.RESULT_ERROR_NOT_FOUND, api.getLastResult());

		AsanaApi refused = new AsanaApi("ffffffffffffffffffffffffffffffff");
		refused.getTagTasks(URGENT, ACME);
		assertEquals(SyncResult.RESULT_ERROR_AUTHENTICATION, refused.getLastResult());

		// With the server stopped nothing listens, so the next request fails as a network error.
		server.stop();
		api.getMyTasks(ACME);
		assertEquals(SyncResult.RESULT_ERROR_NETWORK, api.getLastResult());
	}

	@Test
	public void malformedReplyGivesNoTasksAndInvalidTransaction() {
		AsanaApi api = new AsanaApi(KEY);
		// The task lacks the required fields, so the whole batch is dropped.
		assertEquals(0, api.parseTasks("{\"data\":[{\"id\":1,\"name\":\"x\"}]}", ACME).length);
		assertEquals(SyncResult.RESULT_ERROR_INVALID_TRANSACTION, api.getLastResult());
		assertEquals(-1, api.parseTaskId("{\"errors\":[]}"));
	}
}
