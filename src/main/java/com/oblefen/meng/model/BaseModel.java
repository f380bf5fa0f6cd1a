package com.oblefen.meng.model;

/**
 * Description: 基础模块
 */
public class BaseModel {
}
