package com.baidu.cyberplayer.utils;

/**
 * Stand-in for the type T of the Baidu cyberplayer library's utils package: a plain stand-in
 * written for this project. The app only names it as a parameter type (util.NetUrl), so it has
 * no members.
 */
public class T {
}
