/*
 * Holds values shared by request code: the JSON media type for request bodies and the fixed list
 * of report categories offered to the user.
 */
package app.ui;

import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import okhttp3.MediaType;

/**
 * Shared request constants and the report categories offered to the user (key, label).
 */
public abstract class ApiConstants {

    public static final MediaType jsonMediaType = MediaType.get("application/json; charset=utf-8");

    /**
     * The order here is the order offered. Each Pair holds a short ASCII key first and a Russian
     * label second.
     */
    public static final List reportCategories = CollectionsKt.listOf(new Pair[]{new Pair("playback", "Не воспроизводится / тормозит"), new Pair("sound", "Нет звука или он неправильный"), new Pair("sources", "Не находит источники"), new Pair("display", "Криво отображается"), new Pair("auth", "Проблемы со входом"), new Pair("nav", "Не работает пульт / навигация"), new Pair("other", "Другое")});
}
