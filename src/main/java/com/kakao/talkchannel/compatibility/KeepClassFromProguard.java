/*
 * Empty marker interface with no members; implementing it adds no behaviour.
 */
package com.kakao.talkchannel.compatibility;

public interface KeepClassFromProguard {
}
