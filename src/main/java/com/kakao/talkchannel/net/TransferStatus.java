/*
 * Immutable snapshot of a transfer's total size and bytes read, with a whole-number percentage
 * derived from them.
 */
package com.kakao.talkchannel.net;

/**
 * 파일의 다운로드/업로드 상황을 받아보기 위한 클래스
 */
public class TransferStatus {
  private long contentLength;
  private long readBytes;

  public TransferStatus(long contentLength, long readBytes) {
    this.contentLength = contentLength;
    this.readBytes = readBytes;
  }

  public long getContentLength() {
    return contentLength;
  }

  public long getReadBytes() {
    return readBytes;
  }

  public int getPercent() {
    if (contentLength == 0) {
      return 0;
    }
    // Truncating long math: 1 of 3 bytes gives 100 / 3 = 33.
    return (int)((100 * readBytes) / contentLength);
  }
}
