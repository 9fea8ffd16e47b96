package com.evdevan.modle;

// 签到: one daily sign-in
public class UserSignEntity {
}
