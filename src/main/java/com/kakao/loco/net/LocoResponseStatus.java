package com.kakao.loco.net;

/**
 * Maps numeric response codes to named statuses. Each code appears once, so the lookup by value
 * can match at most one constant.
 */
public enum LocoResponseStatus {
	UNDEFINED(-999999), 
	
	Success(0), 
	UnknownError(-500), 
	InvalidUser(-1), 
	Banned(-997), 
	NeedToInvalidateAuth(-998), 
	NeedToUpdate(-999), 
	UnderMaintenance(-9797), 
	ExpiredAccessToken(-950), 
	SecretChatUnderMaintenance(-9798),
	SkeyExpired(-988),
	PubkeyRenewalRequired(-989), // 서버의 publickey가 변경되었다. Renew하라.
	SignatureVirificationFailed(-987), // 유저의 서명을 검증할 수 없다. Renew하라.
	ChatOnTooLate(-985), // 시나리오상 허용된 시간 이내에 chaton이 도착하지 않았다.
	InvalidPubkey(-701), // 자신의 재생성된 Pubkey에 문제가 있다.
	PeerInvalidPubkey(-702), // DirectChat Peer가 자신의 Pubkey가 place holder다.
	DirectChatNoPeer(-703), // DirectChat 에 참여하는 Peer가 2명이 아니다.
	

  // ******************** chat
	ChatNotFound(-401), 
	BlockedDirectChatFriend(-402), 
	CanNotGetCarriageServer(-404), 

  // ******************** request
	RequestWhenNotLogin(-201), 
	InvalidProtocol(-202), 
	InvalidParameter(-203), 
	InvalidFile(-206), 

  // ******************** server
	InternalServerErrorA(-300), 
	InternalServerErrorB(-301), 
	LinkQuotaExceeded(-302), 
	PartialFail(-310), 
	LoginSuccessListFailure(-305), 
	NotFoundToken(-306), 
	UnableToCreateThumbnail(-307), 
  
	;
  private int value;

  private LocoResponseStatus(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  /**
   * Linear scan over all constants. Any code not listed, including a new server code, comes back
   * as UNDEFINED rather than null, so callers never need a null check.
   */
  public static LocoResponseStatus valueOf(int value) {
    for (LocoResponseStatus e : LocoResponseStatus.values()) {
      if (e.getValue() == value) {
        return e;
      }
    }
    return UNDEFINED;
  }
}
