package com.velvovik.plugin.unreal;

public final class R {}
