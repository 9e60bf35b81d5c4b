package com.obvovan.wgjufeng;

public final class R {
    private R() {
    }
}
