// Stand-in for the SingEngine SDK's OffLineSourceEnum (com.constraint): the offline resource language.
package com.constraint;

public enum OffLineSourceEnum {
    SOURCE_EN, SOURCE_CN
}
