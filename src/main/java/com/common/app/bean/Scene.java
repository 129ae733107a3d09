package com.common.app.bean;

/**
 * 场景，SceneQueryResp.scenes 的元素
 */
public class Scene {
}
