package com.lormelix.util.zxing.camera.open;

import android.hardware.Camera;

/**
 * 接口为打开相机的入口
 *
 */
public interface OpenCameraInterface {

    /**
     * 打开相机的初始化
     * @return 相机接口
     */
    Camera open();
}
