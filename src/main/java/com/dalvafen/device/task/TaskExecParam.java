package com.dalvafen.device.task;

/**
 * 执行一个任务前由页面填写的参数
 */
public class TaskExecParam {
    /** 任务参数 */
    public Object[] objects;
    /** 跳过该任务 */
    public boolean skip;
    /** 中断任务链，不执行也不跳过 */
    public boolean bbreak;
    /** 延时执行（毫秒） */
    public long delayTime;
    /** false 时任务异步执行，不等待结果即进行下一个任务 */
    public boolean sync = true;
}
