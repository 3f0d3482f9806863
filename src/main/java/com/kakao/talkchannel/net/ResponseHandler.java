/*
 * Dispatches a request's result messages to overridable callbacks on the thread its HandlerParam
 * selects, then optionally passes each one to a chained handler. Producers call didStart,
 * keepGoing, didSuccess or didError, which build a Message and route it straight into
 * handleMessage, onto a shared background pool, or through an android Handler bound to the main
 * looper. handleMessage picks callbacks by msg.what, wraps end events in beforeDidEnd and
 * afterDidEnd, and turns thrown exceptions into onDidFatal. A callback's boolean result decides
 * whether the chain receives the message as a normal event or as a fatal one.
 */
package com.kakao.talkchannel.net;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.kakao.talkchannel.util.KakaoThreadFactory;
import com.kakao.talkchannel.util.ThrowableExecutors;

import java.util.concurrent.ExecutorService;

/**
 * 응답을 처리하기 위한 핸들러. 성공, 에러, 실패 케이스가 각각 onDidSucceed, onDidError,
 * onDidFatal로 분리되어 있다.
 * ResponseHandler를 상속할 경우 세 가지 케이스의 처리를 모두 할 필요는 없으며, onDidFatal은
 * 처리 중 실제 예외가 난 경우에 호출된다.
 * 생성자에서 HandlerParam을 주입할 수 있음.
 */
public class ResponseHandler {
  /**
   * Values of Message.what; handleMessage treats any other value like DID_ERROR.
   */
  public final static int DID_START = 0;
  public final static int DID_ERROR = 1;
  public final static int DID_SUCCEED = 2;
  public final static int ONGOING = 3;

  /**
   * One pool shared by every instance whose HandlerParam asks for background handling.
   */
  private final static ExecutorService backgroundExecutor = ThrowableExecutors.newCachedThreadPool(new KakaoThreadFactory("respone-handler", 1));

  /**
   * Its handleMessage has an empty body, so it runs no callbacks and never forwards to a chain.
   */
  public static ResponseHandler DUMMY_HANDLER = new ResponseHandler() {
    protected void handleMessage(Message msg) {
    }
  };

  private Looper looper = Looper.getMainLooper();
  private android.os.Handler handler = null;
  private final HandlerParam hp;

  public ResponseHandler(HandlerParam _hp) {
    // A null parameter falls back to all-default options, so getHandlerParam never returns null.
    hp = _hp == null ? new HandlerParam() : _hp;
  }

  public ResponseHandler() {
    this(null);
  }

  public HandlerParam getHandlerParam() {
    return hp;
  }

  protected void handleMessage(Message msg) {
    // Stays false if a callback throws, so the chain then sees the message as fatal rather than as
    // a success or error.
    boolean call = false;
    try {
      switch (msg.what) {
        case DID_START:
          beforeDidStart(msg);
          call = onDidStart(msg);
          break;
        case DID_ERROR:
          beforeDidEnd(msg);
          call = onDidError(msg);
          afterDidEnd(msg);
          break;
        case DID_SUCCEED:
          beforeDidEnd(msg);
          call = onDidSucceed(msg);
          afterDidEnd(msg);
          break;
        case ONGOING:
          call = onOnGoing(msg);
          break;
        // An unknown what, for example 7, goes through the same hooks and callback as DID_ERROR.
        default:
          beforeDidEnd(msg);
          call = onDidError(msg);
          afterDidEnd(msg);
          break;
      }
    } catch (Exception ex) {
      onException(msg, ex);
    }
    // The chain gets its own copy from Message.obtain(msg); a false result or a caught exception
    // instead sends that copy to the chain's onException with a null exception, running its fatal
    // hooks.
    final ResponseHandler chain = getHandlerParam().getChainHandler();
    if (chain != null) {
      if (call) chain.sendMessage(Message.obtain(msg));
      else chain.onException(Message.obtain(msg), null);
    }
  }

  /**
   * 계속 유지되는 진행 상태에서 사용되는 callback.
   */
  protected boolean onOnGoing(Message msg) throws Exception {
    return true;
  }

  /**
   * at the first of handleMessage function.
   */
  protected void beforeDidStart(Message msg) {

  }

  protected boolean onDidStart(Message msg) throws Exception {
    return true;
  }

  protected void beforeDidEnd(Message msg) {
  }

  protected boolean onDidSucceed(Message msg) throws Exception {
    return true;
  }

  protected boolean onDidError(Message msg) throws Exception {
    return true;
  }

  protected void afterDidEnd(Message msg) {
  }

  protected void onDidFatal(Message msg) {
  }

  protected void onException(Message msg, Exception ex) {
    // afterDidEnd sits in finally so the end hooks stay paired even if onDidFatal throws; the
    // exception object is not passed on to onDidFatal.
    beforeDidEnd(msg);
    try {
      onDidFatal(msg);
    } finally {
      afterDidEnd(msg);
    }
  }

  private void sendMessage(final Message msg) {
    // true when the current thread already matches the requested handling thread
    final boolean onTargetThread = Thread.currentThread() == Looper.getMainLooper().getThread() != getHandlerParam().isHandleInBackground();
    if (onTargetThread) {
      handleMessage(msg);
    } else {
      if (getHandlerParam().isHandleInBackground()) {
        backgroundExecutor.submit(new Runnable() {
          @Override
          public void run() {
            handleMessage(msg);
          }
        });
      } else {
        // The Android handler is created on first post and rebuilt whenever its looper differs
        // from the configured one.
        if (handler == null || handler.getLooper() != looper) {
          handler = new android.os.Handler(looper) {
            public void handleMessage(Message msg) {
              ResponseHandler.this.handleMessage(msg);
            }
          };
        }
        handler.sendMessage(msg);
      }
    }
  }

  public Message obtainMessage(int what, Object data, Bundle bundle) {
    Message msg = null;
    // Before the first post the handler is null, so the message has no target; sendMessage still
    // delivers it inline, via the pool, or through the Handler.
    if (handler == null) {
      msg = new Message();
      msg.what = what;
      msg.obj = data;
    } else {
      msg = Message.obtain(handler, what, data);
    }
    if (bundle != null) {
      msg.setData(bundle);
    }
    return msg;
  }

  public final void didStart(Object obj, String s) {
    sendChainMessage(DID_START, obj, null);
  }

  public final void didSuccess(Object object) {
    sendChainMessage(DID_SUCCEED, object);
  }

  public final void didError(Object object) {
    sendChainMessage(DID_ERROR, object);
  }

  /**
   * Progress messages go to onOnGoing without the before and after end hooks.
   */
  public final void keepGoing(Object object) { sendChainMessage(ONGOING, object); }

  public void sendChainMessage(int what) {
    sendChainMessage(what, null);
  }

  public void sendChainMessage(int what, Object object) {
    sendChainMessage(what, object, null);
  }

  public void sendChainMessage(int what, Object object, Bundle data) {
    sendMessage(obtainMessage(what, object, data));
  }
}
