// Stand-in for the SingEngine SDK's CoreProvideTypeEnum (com.constraint): where scoring runs.
package com.constraint;

public enum CoreProvideTypeEnum {
    CLOUD, NATIVE
}
