package com.samsung.android.sdk.professionalaudio;

public final class R {
}
