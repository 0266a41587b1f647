package com.bradelor.moduleperson.pojo;

/**
 * <p>文件描述：使用帮助条目</p>
 */
public class UsingHelpInfo {


}
