/*
 * Implements OpenCameraInterface by returning Camera.open(), which opens the device's first
 * back-facing camera.
 */
package com.lormelix.util.zxing.camera.open;

import android.hardware.Camera;

/**
 * 创建一个打开相机的默认方式
 */
final class DefaultOpenCameraInterface implements OpenCameraInterface{

    /**
     * 打开相机的初始化说明
     * @see com.lormelix.util.zxing.camera.open.OpenCameraInterface#open()
     */
    @Override
    public Camera open() {
        return Camera.open();
    }

}
