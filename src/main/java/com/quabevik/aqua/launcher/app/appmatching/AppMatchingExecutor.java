/*
 * Matches shortcuts of an old workspace to apps of a new one in two queued steps that share one
 * WorkContext. LoadAppKindTask resolves an app kind for every component name in both workspaces
 * and stores both maps and both workspaces. ApplyMatchingTask reads them, runs ComponentMatcher
 * over a snapshot, and either applies the changes at once or leaves the ChangeSet under
 * key_appmatching_result. Each step writes key_previous_result, and the second step stops when the
 * first wrote false. The caller's listener is attached to the queue, or gets onCancel at once when
 * the app-preference setting is off.
 */
package com.quabevik.aqua.launcher.app.appmatching;

import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.appmatching.apppreference.AppPreferenceSettings;
import com.quabevik.aqua.launcher.app.appmatching.apppreference.ComponentNameResolver;
import com.quabevik.aqua.launcher.app.appmatching.kind.AppKindMatcher;
import com.quabevik.aqua.launcher.appmatch.ComponentMatcher;
import com.quabevik.aqua.launcher.appmatch.Matchable;
import com.quabevik.aqua.launcher.appmatch.MatchableSource;
import com.quabevik.aqua.launcher.appmatch.ComponentMatcher.Change;
import com.quabevik.aqua.launcher.appmatch.ComponentMatcher.ChangeSet;
import com.quabevik.aqua.launcher.appmatch.ComponentMatcher.MatchSnapshot;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.model.dao.mapper.types.ComponentNameMapper;
import com.quabevik.aqua.launcher.util.WorkQueue;

import java.util.Collection;
import java.util.Map;

public class AppMatchingExecutor {

	public void runMatching(Context context, MatchableSource oldWorkspace, MatchableSource newWorkspace,
							long now, WorkQueue.CompletionListener completion) {

		Boolean isOn = AppPreferenceSettings.appPreferenceEnabled.getValue(context);
		if (!isOn) {
			completion.onCancel(new Throwable("AppMatching is off"));
			return;
		}

		WorkQueue queue = new WorkQueue();
		// Order matters: ApplyMatchingTask reads the keys LoadAppKindTask writes.
		queue.addWork(new LoadAppKindTask(context, oldWorkspace, newWorkspace));
		queue.addWork(new ApplyMatchingTask(context, now));
		queue.setListener(completion);
		queue.start();
	}

	private class ApplyMatchingTask implements WorkQueue.Work {

		private final Context context;
		private final long timestamp;

		public ApplyMatchingTask(Context context, long timestamp) {
			this.context = context;
			this.timestamp = timestamp;
		}

		@Override
		public void run(WorkQueue.WorkContext ctx) {
			Boolean previousSuccess = (Boolean) ctx.get("key_previous_result");
			// Passes the failure on so whatever reads the context next still sees false.
			if (!previousSuccess) {
				ctx.put("key_previous_result", false);
				return;
			}

			Map<ComponentName, String> srcAppKindMap = (Map<ComponentName, String>) ctx.get("key_old_appkind_map");
			Map<ComponentName, String> dstAppKindMap = (Map<ComponentName, String>) ctx.get("key_new_appkind_map");

			// The sources were stored as MatchableSource; this cast needs runMatching to have
			// received Workspace instances, or it throws ClassCastException.
			Workspace oldWorkspace = (Workspace) ctx.get("key_old_workspace");
			Collection<Matchable> srcMatchables = oldWorkspace.getAllMatchableItems();
			Workspace newWorkspace = (Workspace) ctx.get("key_new_workspace");
			Collection<Matchable> dstMatchables = newWorkspace.getAllMatchableItems();
			ComponentMatcher matcher = new ComponentMatcher(new ComponentNameResolver());

			// The snapshot combines both kind maps, both sets of matchable items and the time
			// passed to runMatching, and is what the matcher is given to work on.
			MatchSnapshot snapshot = new MatchSnapshot();
			snapshot.update(ComponentNameMapper.marshall(srcAppKindMap),
					ComponentNameMapper.marshall(dstAppKindMap)
					, srcMatchables
					,dstMatchables, timestamp);


			matcher.setSnapshot(snapshot);
			matcher.matchAll();

			// When the result dialog setting is off, changes are applied here instead of being
			// shown to the user.
			boolean applyWithoutPopup = !AppPreferenceSettings.appMatchingResultDialogEnabled.getValue(context);
			ChangeSet result = matcher.getResult();

			for (final Change change : result.getChanges()) {
				Log.d("AppMatchingExecutor", "kind : " + change.getKind());
				Log.d("AppMatchingExecutor", "from : " + change.getComponent());
				Log.d("AppMatchingExecutor", "to : " + change.getKind());
			}

			// without the popup the matches are applied right away and no result is handed on
			if (applyWithoutPopup) {
				ShortcutMatcher m = new ShortcutMatcher(context, newWorkspace, false);
				m.setCandidateSource(result);
				m.updateAll();
				result = null;
			}

			ctx.put("key_appmatching_result", result);
			ctx.put("key_previous_result", true);
		}
	}

	private class LoadAppKindTask implements WorkQueue.Work {

		private final Context context;
		private final MatchableSource oldWorkspace;
		private final MatchableSource newWorkspace;

		public LoadAppKindTask(Context context, MatchableSource oldWorkspace, MatchableSource newWorkspace) {
			this.context = context;
			this.oldWorkspace = oldWorkspace;
			this.newWorkspace = newWorkspace;
		}

		@Override
		public void run(WorkQueue.WorkContext c) {
			// Offline, or with either workspace missing, no maps are written and the false flag
			// stops the next step.
			if (!LauncherApplication.isNetworkConnected(context)) {
				c.put("key_previous_result", false); return;
			}
			if (oldWorkspace == null || newWorkspace == null) {
				c.put("key_previous_result", false); return;
			}
			Map<ComponentName, String> oldAppKindMap, newAppKindMap;
			// Any Throwable, including errors, becomes a false flag rather than escaping into the
			// queue.
			try {
				oldAppKindMap = AppKindMatcher.resolveAppKinds(context
						, ComponentNameMapper.unmarshall(oldWorkspace.getAllMatchableItemsComponentNames()), false);
				newAppKindMap = AppKindMatcher.resolveAppKinds(context
						, ComponentNameMapper.unmarshall(newWorkspace.getAllMatchableItemsComponentNames()), false) ;
				// Keys are written only after both maps resolved, so a failure in either leaves no
				// partial data.
				c.put("key_old_appkind_map", oldAppKindMap);
				c.put("key_new_appkind_map", newAppKindMap);
				c.put("key_old_workspace", oldWorkspace);
				c.put("key_new_workspace", newWorkspace);
				c.put("key_previous_result", true);
			} catch (Throwable t) {
				t.printStackTrace();
				c.put("key_previous_result", false);
			}
		}
	}
}
