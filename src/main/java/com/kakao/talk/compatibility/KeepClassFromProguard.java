package com.kakao.talk.compatibility;

public interface KeepClassFromProguard {
}
