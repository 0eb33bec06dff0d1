/*
 * Source-only int annotation that lists the ad style values 1 to 4 that sdk_type can carry.
 */
package com.fenbetec.ad;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @description:    广告样式，可以在广告接口里面配置 ： sdk_type
 */
@Retention(RetentionPolicy.SOURCE)//表示编译阶段有效
public @interface AdType {
    int TYPE_ONE = 1;
    int TYPE_TWO = 2;
    int TYPE_THREE = 3;
    int TYPE_FOUR = 4;
}
