package com.evdevan.modle;

// 洗车订单 of a store
public class WashcarOrderEntity {
}
