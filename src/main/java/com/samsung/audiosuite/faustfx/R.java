package com.samsung.audiosuite.faustfx;

public final class R {

}
