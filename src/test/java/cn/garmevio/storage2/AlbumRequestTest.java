/*
 * Runs AlbumRequest.createFolder and then deleteFolder twice against the stub servers, checking
 * each result's mCode and the stub's FOLDERS list. An account is first put into MemberServer.OAUTH
 * under a phone key, tying user 42 to token42 for the requests that follow.
 */
package cn.garmevio.storage2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pmix.server.MemberServer;
import pmix.server.MaterialAdStorageServer;
import pmix.server.StubServer;

/** E15: a signed-in user makes a cloud-album folder and deletes it; a second delete finds none. */
@RunWith(RobolectricTestRunner.class)
public class AlbumRequestTest {
    @Test
    public void folderIsMadeAndDeletedOnce() {
        StubServer.startAll();
        JSONObject account = new JSONObject();
        account.put("user_id", "42");
        account.put("access_token", "token42");
        MemberServer.OAUTH.put("86 13900000042", account);

        // mCode 0 marks success. The folder id the stub assigned is read back from its list to use
        // in the delete.
        assertEquals(0, AlbumRequest.createFolder("42", "token42", "Trip", "summer", "http://img/c.jpg").mCode);
        assertEquals("Trip", MaterialAdStorageServer.FOLDERS.get(0).getString("name"));
        String id = MaterialAdStorageServer.FOLDERS.get(0).getString("folder_id");

        assertEquals(0, AlbumRequest.deleteFolder("42", "token42", id).mCode);
        assertTrue(MaterialAdStorageServer.FOLDERS.isEmpty());
        // The second delete of the same id gets 10010 rather than 0, and the list stays empty.
        assertEquals(10010, AlbumRequest.deleteFolder("42", "token42", id).mCode);
    }
}
