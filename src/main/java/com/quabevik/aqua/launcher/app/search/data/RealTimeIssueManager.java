/*
 * Requests real-time issue data for one or more RealTimeType values by running one
 * RealTimeIssueWork per type on the network pool. requestRealTimeIssues reports successful results
 * to the single listener stored with setListener. requestSingleIssue and requestRandomIssue report
 * to the listener passed in the call instead. Failed results are dropped without a callback.
 */
package com.quabevik.aqua.launcher.app.search.data;

import com.quabevik.aqua.launcher.app.api.MainThreadNotifier;
import com.quabevik.aqua.launcher.app.search.response.RealTimeResponse;
import com.quabevik.aqua.launcher.app.search.work.RealTimeIssueWork;
import com.quabevik.aqua.launcher.util.ThreadPools;

import java.util.Random;

public class RealTimeIssueManager {

    private static RealTimeIssueManager instance = null;
    /**
     * Shared target of requestRealTimeIssues; it is read when each result arrives, not when the
     * work is queued.
     */
    private RealTimeIssueManager.RealTimeListener listener;

    public static RealTimeIssueManager getInstance() {
        if (instance == null) {
            instance = new RealTimeIssueManager();
        }

        return instance;
    }

    public void setListener(RealTimeListener listener) {
        this.listener = listener;
    }

    public void removeListener(RealTimeListener listener) {
        // Clears only when the given object is still the stored listener.
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    /**
     * 실시간 이슈를 가져와서 결과를 동록된 listener에서 통보한다.
     * @param type 핫이슈, 연예, 뉴스, 스포츠 등의 데이터 타입
     * @param newWork 데이터를 강제로 갱신하고 싶은 경우에 true 로 넘긴다.
     */
    public void requestRealTimeIssues(RealTimeIssueWork.RealTimeType type, boolean newWork) {
        // All is not fetched as such but expands to four separate works, so the listener is called
        // up to four times, once per type that succeeds, in whatever order they finish.
        if (type == RealTimeIssueWork.RealTimeType.All) {
            enqueueWork(RealTimeIssueWork.RealTimeType.Issue, newWork);
            enqueueWork(RealTimeIssueWork.RealTimeType.News, newWork);
            enqueueWork(RealTimeIssueWork.RealTimeType.Entertain, newWork);
            enqueueWork(RealTimeIssueWork.RealTimeType.Sports, newWork);
        }
        else {
            enqueueWork(type, newWork);
        }
    }

    private void enqueueWork(final RealTimeIssueWork.RealTimeType type, boolean newWork) {
        RealTimeIssueWork work = new RealTimeIssueWork(type, newWork, new MainThreadNotifier.ResultCallback2<RealTimeResponse>() {
            @Override
            public void onResult(boolean success, RealTimeResponse result) {
                // The stored field is read here, so a listener set or removed after the request
                // decides who, if anyone, receives the result.
                if (success && listener != null) {
                    listener.onRealTimeResult(type, result);
                }
            }
        });

        ThreadPools.getNetworkPool().execute(work);
    }

    /**
     * 항목 중에 한가지를 랜덤으로 가져온다.
     */
    public void requestRandomIssue(RealTimeIssueManager.RealTimeListener listener) {
        RealTimeIssueWork.RealTimeType[] typeList = RealTimeIssueWork.RealTimeType.values();
        Random r = new Random();
        // Draws an index below length minus one into the type constants; if it lands on All, no
        // request is made and the listener is never called.
        int idx = r.nextInt(typeList.length - 1);

        RealTimeIssueWork.RealTimeType type = typeList[idx];
        if (type != null && type != RealTimeIssueWork.RealTimeType.All) {
            requestSingleIssue(type, listener);
        }
    }

    /**
     * 주어진 type 의 데이터를 받아온다.
     * @param type 데이터 타입
     * @param listener 콜백
     */
    public void requestSingleIssue(RealTimeIssueWork.RealTimeType type, RealTimeIssueManager.RealTimeListener listener) {
        // Always runs with newWork false, unlike requestRealTimeIssues.
        RealTimeIssueWork work = new RealTimeIssueWork(type, false, new MainThreadNotifier.ResultCallback2<RealTimeResponse>() {
            @Override
            public void onResult(boolean success, RealTimeResponse result) {
                if (success && listener != null) {
                    listener.onRealTimeResult(type, result);
                }
            }
        });

        ThreadPools.getNetworkPool().execute(work);
    }

    public interface RealTimeListener {
        /**
         * @param type 결과가 어떤 type 의 실시간 데이터인지를 알려준다.
         * @param response 가져온 실시간 데이터 (RealTimeResponse 객체 참고)
         */
        void onRealTimeResult(RealTimeIssueWork.RealTimeType type, RealTimeResponse response);
    }
}
