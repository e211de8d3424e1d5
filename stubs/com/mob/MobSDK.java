// Stand-in for MobSDK: keeps the user's privacy-policy answer.
package com.mob;

public class MobSDK {
    private static boolean policyGranted;

    /**
     * The callback is never called here, unlike MobSDK.
     */
    public static void submitPolicyGrantResult(boolean granted, Object callback) {
        policyGranted = granted;
    }

    public static boolean isPolicyGranted() {
        return policyGranted;
    }
}
