package com.quabevik.aqua.launcher.app.newmark;

/**
 * <p>
 * Feature 사용여부를 판단하기 위한 컨디션.
 * </p>
 */
public interface FeatureCondition {
    
    /**
     * 피처가 사용가능한 상태인지 알아낸다.
     */
    public boolean isAvailable();
}
