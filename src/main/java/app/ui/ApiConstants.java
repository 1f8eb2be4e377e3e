package app.ui;

import java.util.List;
import java.util.regex.Pattern;

import collections.CollectionsKt;
import http.MediaType;
import types.Pair;
import util.AppUtils;

/**
 * Shared request constants and the report categories offered to the user (key, label).
 */
public abstract class ApiConstants {

    static {
        Pattern pattern = MediaType.c;
    }

    public static final MediaType jsonMediaType = AppUtils.parseMediaType("application/json; charset=utf-8");

    /**
     * Each pair is (key, label): the key is the identifier and the label is the text shown to the
     * user. List order is the order the categories are offered.
     */
    public static final List reportCategories = CollectionsKt.listOf(new Pair[]{new Pair("playback", "Не воспроизводится / тормозит"), new Pair("sound", "Нет звука или он неправильный"), new Pair("sources", "Не находит источники"), new Pair("display", "Криво отображается"), new Pair("auth", "Проблемы со входом"), new Pair("nav", "Не работает пульт / навигация"), new Pair("other", "Другое")});
}
