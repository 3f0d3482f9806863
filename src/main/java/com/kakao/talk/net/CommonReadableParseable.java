package com.kakao.talk.net;

/**
 * Implemented to read local properties out of a CommonReadable object.
 */
public interface CommonReadableParseable {
	/**
	 * CommonReadable을 상속받은 객체 (RequestApiResponse 같은..) 내부의 로 컬 프로퍼티들을 파싱한다.<br>
	 * 
	 * @param commonReadable
	 * @throws Exception
	 */
	public void parseCommonReadable(CommonReadable commonReadable) throws Exception;
}
