package com.evdevan.modle;

// 收入: a merchant income record
public class Income {
}
