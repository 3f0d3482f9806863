/*
 * Fetches the signed-in user's boards and stores the smallest board id in the work context as the
 * upload board id. Any failure is reported to the context as a network error.
 */
package com.quabevik.aqua.launcher.app.themewizard.works;

import android.accounts.NetworkErrorException;

import com.quabevik.aqua.homepackbuzz.client.api.response.IdAndLabelResponse;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.util.WorkQueue.Work;
import com.quabevik.aqua.launcher.util.WorkQueue.WorkContext;

import java.util.List;

public class FetchUserUploadBoardIdTask implements Work {

	@Override
	public void run(WorkContext wc) {
        
        try {
            final List<IdAndLabelResponse> boards = LauncherApplication.getInstance().getHomepackbuzzClient().getApi().getAuthenticatedUserBoards();
            // For boards with ids 7, 3 and 12 this gives 3; with no boards, Long.MAX_VALUE is
            // stored unchanged.
            long minId = Long.MAX_VALUE;
            for (IdAndLabelResponse board : boards) {
                minId = Math.min(minId, board.getId());
            }
            
            wc.put("key_user_upload_board_id", minId);
            
        } catch (Exception e) {
            wc.fail(new NetworkErrorException(e));
        }   
	}
}
