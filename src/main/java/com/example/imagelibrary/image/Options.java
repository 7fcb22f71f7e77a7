/*
 * Holds image-loading settings built with the nested Builder: callers chain setters, call build,
 * and the private constructor copies every builder field into fields exposed only by getters, so
 * an Options never changes after construction.
 */
package com.example.imagelibrary.image;

import android.graphics.drawable.Drawable;

/**
 * 配置加载图片参数类
 */
public final class Options {

  /**
   * Values for type; a Builder that never calls setType leaves 0, which equals DRAWABLE_TYPE.
   */
  public final static int DRAWABLE_TYPE = 0;

  public final static int GIF_TYPE = 1;

  public final static int BITMAP_TYPE = 2;

  public final static int FILE_TYPE = 3;

  /**
   * Values for transformType; the unset default 0 equals TRANSFORM_NORMAL.
   */
  public final static int TRANSFORM_NORMAL = 0;

  public final static int TRANSFORM_CIRCLE = 101;

  /**
   * Values for scaleType; the unset default 0 matches none of these three.
   */
  public final static int SCALE_TYPE_CENTER_CROP = 2001;

  public final static int SCALE_TYPE_FIT_CENTER = 2002;

  public final static int SCALE_TYPE_CENTER_INSIDE = 2003;

  /**
   * The placeholder and the error image can each be given as a resource id or a Drawable; Options
   * does not choose between them when both are set.
   */
  private int placeholderId;

  private Drawable placeholderDrawable;

  private int errorId;

  private Drawable errorPlaceholder;

  /**
   * Set together with height by Builder.setSize; stays 0 when never set.
   */
  private int width;

  private int height;

  private int type;

  private int transformType;

  private int roundingRadius;

  private int scaleType;

  /**
   * Copies each builder value, so later Builder calls do not alter this instance; Drawables are
   * shared by reference.
   */
  private Options(Builder builder) {
    placeholderId = builder.placeholderId;
    placeholderDrawable = builder.placeholderDrawable;
    errorId = builder.errorId;
    errorPlaceholder = builder.errorPlaceholder;
    height = builder.height;
    width = builder.width;
    type = builder.type;
    transformType = builder.transformType;
    roundingRadius = builder.roundingRadius;
    scaleType = builder.scaleType;
  }

  public int getPlaceholderId() {
    return placeholderId;
  }

  public Drawable getPlaceholderDrawable() {
    return placeholderDrawable;
  }

  public Drawable getErrorPlaceholder() {
    return errorPlaceholder;
  }

  public int getErrorId() {
    return errorId;
  }

  public int getHeight() {
    return height;
  }

  public int getWidth() {
    return width;
  }

  public int getType() {
    return type;
  }

  public int getTransformType() {
    return transformType;
  }

  public int getRoundingRadius() {
    return roundingRadius;
  }

  public int getScaleType() {
    return scaleType;
  }

  public static class Builder {
    private int placeholderId;

    private Drawable placeholderDrawable;

    private int errorId;

    private Drawable errorPlaceholder;

    private int width;

    private int height;

    private int type;

    private int transformType;

    private int roundingRadius;

    private int scaleType;

    public Builder setPlaceholderId(int placeholderId) {
      this.placeholderId = placeholderId;
      return this;
    }

    public Builder setPlaceholderDrawable(Drawable placeholderDrawable) {
      this.placeholderDrawable = placeholderDrawable;
      return this;
    }

    public Builder setErrorPlaceholder(Drawable errorPlaceholder) {
      this.errorPlaceholder = errorPlaceholder;
      return this;
    }

    public Builder setErrorId(int errorId) {
      this.errorId = errorId;
      return this;
    }

    /**
     * No range check is made, so zero or negative sizes pass through unchanged.
     */
    public Builder setSize(int width,int height) {
      this.width = width;
      this.height = height;
      return this;
    }

    public Builder setType(int type) {
      this.type = type;
      return this;
    }

    public Builder setTransformType(int transformType) {
      this.transformType = transformType;
      return this;
    }

    public Builder setRoundingRadius(int roundingRadius) {
      this.roundingRadius = roundingRadius;
      return this;
    }

    public Builder setScaleType(int scaleType) {
      this.scaleType = scaleType;
      return this;
    }

    /**
     * Each call makes a new Options from the current builder state, so one Builder can yield
     * several snapshots.
     */
    public Options build() {
      return new Options(this);
    }
  }
}
