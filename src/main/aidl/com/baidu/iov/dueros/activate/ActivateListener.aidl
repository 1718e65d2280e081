package com.baidu.iov.dueros.activate;

// A client app's listener: the activation state notices and command answers.
interface ActivateListener {
    void notifyResult(String from, String cmdType, String param, String data);
}
