package hik.common.isms.player.bean;

import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 相机安装类型
 */
@Retention(RetentionPolicy.CLASS)
@Keep
@PlayerIntDef({PlaceType.FEC_NULL, PlaceType.FEC_PLACE_WALL, PlaceType.FEC_PLACE_FLOOR, PlaceType.FEC_PLACE_CEILING})
public @interface PlaceType {

    /**
     * 初始的值
     */
    int FEC_NULL = 0;

    /**
     * 壁装
     */
    int FEC_PLACE_WALL = 1;

    /**
     * 地面朝向
     */
    int FEC_PLACE_FLOOR = 2;

    /**
     * 顶装
     */
    int FEC_PLACE_CEILING = 3;
}
