package com.dalvafen.bussiness.listener;

/**
 * Result of a command about a device: the device (its id or connect key), a result and an extra
 * value whose meaning is the command's.
 */
public interface CommandResultListener {
    /**
     * extra has no meaning of its own; read it by the command that was sent.
     */
    void onCommandResult(String id, int result, int extra);
}
