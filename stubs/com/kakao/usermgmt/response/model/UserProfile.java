// A stand-in for the Kakao SDK's user profile (the launcher reads no fields of it).
package com.kakao.usermgmt.response.model;

public class UserProfile {
}
