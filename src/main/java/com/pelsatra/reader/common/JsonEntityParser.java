/*
 * Turns server JSON objects into the app's entity objects: recommendations, sort categories,
 * books, chapters, messages and composite recommendation blocks. Each parser reads fields through
 * JsonUtils and returns a new object, except applyUserInfo, which writes into the shared
 * UserManager from GlobalApp and into global preferences. parseRecommend dispatches on
 * advertise_type and returns null for types it does not know. parseFullRec relies on that null to
 * drop such entries from its two lists.
 */
package com.pelsatra.reader.common;

import android.text.TextUtils;

import com.pelsatra.reader.util.JsonUtils;
import com.pelsatra.reader.util.PrefsUtils;
import com.pelsatra.reader.util.TimeUtils;
import com.pelsatra.reader.entity.Book;
import com.pelsatra.reader.entity.FullRec;
import com.pelsatra.reader.entity.Recommend;
import com.pelsatra.reader.entity.UserManager;
import com.pelsatra.reader.rank.entity.SortInfo;
import com.pelsatra.reader.read.chapter.CatalogItem;
import com.pelsatra.reader.user.bean.UserMessage;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementing AppConstants brings its constants into scope; applyUserInfo uses globalPrefs from
 * there.
 */
public class JsonEntityParser implements AppConstants {

    /**
     * The fields filled depend on advertise_type: 1 fills the nested book, 2 a set of fields from
     * advertise_data, 3 a URL, 6 a weight, 7 a sort category and 8 only the common fields. Every
     * branch reads rec_id, rec_title, rec_url and rec_text. Any other type returns null, so
     * callers must check the result.
     */
    public static Recommend parseRecommend(JSONObject jsonRec) {
        Recommend rec = null;
        int type = JsonUtils.getInt(jsonRec, "advertise_type");
        if(type == 1) {
            rec = new Recommend(1);
            rec.sortId = JsonUtils.getInt(jsonRec, "rec_id");
            rec.keyword = JsonUtils.getString(jsonRec, "rec_title");
            rec.coverUrl = JsonUtils.getString(jsonRec, "rec_url");
            rec.subtitle = JsonUtils.getString(jsonRec, "rec_text");
            rec.book.id = JsonUtils.getInt(jsonRec, "wid");
            rec.book.title = JsonUtils.getString(jsonRec, "title");
            rec.book.author = JsonUtils.getString(jsonRec, "author");
            rec.book.desc = JsonUtils.getString(jsonRec, "description");
            // The book's recId copies the recommendation's rec_id rather than reading a value of
            // its own.
            rec.book.recId = rec.sortId;
            rec.book.sort = JsonUtils.getString(jsonRec, "sort");
            rec.book.isfinish = JsonUtils.getInt(jsonRec, "is_finish");
            rec.book.cover = JsonUtils.getString(jsonRec, "h_url");

            JSONObject advertiseData = JsonUtils.getJsonObject(jsonRec, "advertise_data");
            rec.openMode = JsonUtils.getInt(advertiseData, "readflag");
            // cid is shifted down by one and clamped at zero: cid 5 gives lastOrder 4, while cid 0
            // gives -1, which becomes 0.
            int lastOrder = JsonUtils.getInt(advertiseData, "cid") - 1;
            rec.book.lastOrder = Math.max(lastOrder, 0);

            // When rec_title is empty, the book title becomes the label instead.
            if (TextUtils.isEmpty(rec.keyword)) {
                rec.keyword = rec.book.title;
            }
        } else if(type == 2) {
            rec = new Recommend(2);
            rec.sortId = JsonUtils.getInt(jsonRec, "rec_id");
            rec.keyword = JsonUtils.getString(jsonRec, "rec_title");
            rec.coverUrl = JsonUtils.getString(jsonRec, "rec_url");
            rec.subtitle = JsonUtils.getString(jsonRec, "rec_text");


            JSONObject advertiseData = JsonUtils.getJsonObject(jsonRec, "advertise_data");
            rec.position = JsonUtils.getInt(advertiseData, "recharge");
            rec.label = JsonUtils.getString(advertiseData, "ht");
            rec.extra = JsonUtils.getString(advertiseData, "path");
            // These flags read differently: isTop and isNew are true when ps and ifreash are 0,
            // while isHot needs `is` to equal 1.
            rec.isTop = JsonUtils.getInt(advertiseData, "ps") == 0;
            rec.isHot = JsonUtils.getInt(advertiseData, "is") == 1;
            rec.count = JsonUtils.getInt(advertiseData, "st");
            rec.isNew = JsonUtils.getInt(advertiseData, "ifreash") == 0;
            rec.desc = JsonUtils.getString(advertiseData, "su");
            rec.nameA = JsonUtils.getString(advertiseData, "title");
            rec.nameB = JsonUtils.getString(advertiseData, "desc");
            rec.nameC = JsonUtils.getString(advertiseData, "image");


        } else if(type == 3) {
            rec = new Recommend(3);
            rec.sortId = JsonUtils.getInt(jsonRec, "rec_id");
            rec.keyword = JsonUtils.getString(jsonRec, "rec_title");
            rec.coverUrl = JsonUtils.getString(jsonRec, "rec_url");
            rec.subtitle = JsonUtils.getString(jsonRec, "rec_text");

            JSONObject advertiseData = JsonUtils.getJsonObject(jsonRec, "advertise_data");
            rec.url = JsonUtils.getString(advertiseData, "url");

        } else if(type == 6) {
            rec = new Recommend(6);
            rec.sortId = JsonUtils.getInt(jsonRec, "rec_id");
            rec.keyword = JsonUtils.getString(jsonRec, "rec_title");
            rec.coverUrl = JsonUtils.getString(jsonRec, "rec_url");
            rec.subtitle = JsonUtils.getString(jsonRec, "rec_text");

            JSONObject advertiseData = JsonUtils.getJsonObject(jsonRec, "advertise_data");
            rec.weight = JsonUtils.getInt(advertiseData, "zid");

        } else if(type == 7) {
            rec = new Recommend(7);
            rec.sortId = JsonUtils.getInt(jsonRec, "rec_id");
            rec.keyword = JsonUtils.getString(jsonRec, "rec_title");
            rec.coverUrl = JsonUtils.getString(jsonRec, "rec_url");
            rec.subtitle = JsonUtils.getString(jsonRec, "rec_text");

            JSONObject advertiseData = JsonUtils.getJsonObject(jsonRec, "advertise_data");
            rec.sortInfo.sortId = JsonUtils.getInt(advertiseData, "sid");
            rec.sortInfo.title = JsonUtils.getString(advertiseData, "sname");
            // Type 7 follows the same rule as type 1: the category carries the recommendation's
            // rec_id, and its name stands in for an empty rec_title.
            rec.sortInfo.recId = rec.sortId;

            if (TextUtils.isEmpty(rec.keyword)) {
                rec.keyword = rec.sortInfo.title;
            }
        } else if(type == 8) {
            rec = new Recommend(8);
            rec.sortId = JsonUtils.getInt(jsonRec, "rec_id");
            rec.keyword = JsonUtils.getString(jsonRec, "rec_title");
            rec.coverUrl = JsonUtils.getString(jsonRec, "rec_url");
            rec.subtitle = JsonUtils.getString(jsonRec, "rec_text");
        }

        return rec;
    }

    /**
     * Maps a category object, with pid going to parentId and sid to sortId.
     */
    public static SortInfo parseSortInfo(JSONObject jsonInfo) {
        SortInfo sortInfo = new SortInfo();
        sortInfo.parentId = JsonUtils.getInt(jsonInfo, "pid");
        sortInfo.sortId = JsonUtils.getInt(jsonInfo, "sid");
        sortInfo.title = JsonUtils.getString(jsonInfo, "title");
        sortInfo.cover = JsonUtils.getString(jsonInfo, "h_url");
        return sortInfo;
    }

    /**
     * Maps a book object keyed by wid. The category name comes from sort, or from sort_title when
     * sort is empty. parent_sortid is read with -1 as its default, unlike the other ints.
     */
    public static Book parseBook(JSONObject jsonBook) {
        Book book = new Book();
        book.id = JsonUtils.getInt(jsonBook, "wid");
        book.cover = JsonUtils.getString(jsonBook, "h_url");
        book.title = JsonUtils.getString(jsonBook, "title");
        book.author = JsonUtils.getString(jsonBook, "author");
        book.desc = JsonUtils.getString(jsonBook, "description");
        book.isfinish = JsonUtils.getInt(jsonBook, "is_finish");
        book.sort = JsonUtils.getString(jsonBook, "sort");
        book.counts = JsonUtils.getInt(jsonBook, "counts");
        if (TextUtils.isEmpty(book.sort)) {
            book.sort = JsonUtils.getString(jsonBook, "sort_title");
        }
        book.wordCount = JsonUtils.getInt(jsonBook, "word_total");
        book.recId = JsonUtils.getInt(jsonBook, "rec_id");
        book.parent_sortid = JsonUtils.getIntOrDefault(jsonBook,"parent_sortid",-1);
        return book;
    }

    /**
     * position holds update_time rather than a location within the chapter.
     */
    public static Book.LastChapter parseLastChapter(JSONObject jsonChapter) {
        Book.LastChapter chapter = new Book.LastChapter();
        chapter.chapterId = JsonUtils.getInt(jsonChapter, "id");
        chapter.title = JsonUtils.getString(jsonChapter, "title");
        chapter.order = JsonUtils.getInt(jsonChapter, "order");
        chapter.position = JsonUtils.getInt(jsonChapter, "update_time");
        return chapter;
    }

    /**
     * The catalog item's sort field holds the chapter's order value, and isVip keeps the raw int
     * from isvip.
     */
    public static CatalogItem parseChapter(JSONObject jsonChapter) {
        CatalogItem chapter = new CatalogItem();
        chapter.id = JsonUtils.getInt(jsonChapter, "id");
        chapter.title = JsonUtils.getString(jsonChapter, "title");
        chapter.sort = JsonUtils.getInt(jsonChapter, "order");
        chapter.isVip = JsonUtils.getInt(jsonChapter, "isvip");
        return chapter;
    }

    /**
     * Writes the profile into the shared UserManager and global preferences instead of returning
     * an object, so callers see the change through GlobalApp.getSettings afterwards. It reads
     * base, finance, sign and message sections, and the per-day sign map is nested as sign inside
     * sign.
     */
    public static void applyUserInfo(JSONObject jsonInfo) {
        UserManager userManager = GlobalApp.getSettings();

        JSONObject jsonBase = JsonUtils.getJsonObject(jsonInfo, "base");
        JSONObject jsonFinance = JsonUtils.getJsonObject(jsonInfo, "finance");
        JSONObject jsonSign = JsonUtils.getJsonObject(jsonInfo, "sign");
        JSONObject jsonSignList = JsonUtils.getJsonObject(jsonSign, "sign");
        JSONObject jsonMessage = JsonUtils.getJsonObject(jsonInfo, "message");

        // prefer sex
        final int preferSex = JsonUtils.getInt(jsonBase, "prefer_sex");
        // The sex preference is stored on every call, but the two flags are written only for a
        // nonzero value; a zero leaves both flags as they were.
        PrefsUtils.putInt(globalPrefs, "KEY_PREFER_SEX", preferSex);
        if(!(preferSex == 0)) {
            PrefsUtils.putBoolean(globalPrefs, "KEY_PREFER_SEX_SET", true);
            PrefsUtils.putBoolean(globalPrefs, "KEY_PREFER_SEX_FIRST_SET", false);
        }

        userManager.avatar = JsonUtils.getString(jsonBase, "avatar_url");
        userManager.nickname = JsonUtils.getString(jsonBase, "nickname");
        userManager.sex = JsonUtils.getInt(jsonBase, "sex");
        userManager.money = JsonUtils.getInt(jsonFinance, "money");
        userManager.vipEndTime = JsonUtils.getInt(jsonFinance, "month_end");
        // readVipEndTime is reset to 0 on every call rather than read from the response.
        userManager.readVipEndTime = 0;
        userManager.messageCount = JsonUtils.getInt(jsonMessage, "total");

        userManager.signDays = JsonUtils.getInt(jsonSign, "continue");
        // The sign map is keyed by the device's day of month as text: on the 7th it looks up "7".
        // A value of 1 records today's date as yyyy-MM-dd, and anything else sets signDate to an
        // empty string.
        if (JsonUtils.getInt(jsonSignList, String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH))) == 1) {
            userManager.signDate = TimeUtils.formatCurrentTime("yyyy-MM-dd");
        } else {
            userManager.signDate = "";
        }
    }

    /**
     * Builds a recommendation block from info, where enabled is true only when change_type is 1,
     * plus two lists of recommendations.
     */
    public static FullRec parseFullRec(JSONObject jsonFullRec) {
        FullRec fullRec = new FullRec();

        JSONObject jsonInfo = JsonUtils.getJsonObject(jsonFullRec, "info");
        fullRec.id = JsonUtils.getInt(jsonInfo, "id");
        fullRec.title = JsonUtils.getString(jsonInfo, "title");
        fullRec.type = JsonUtils.getInt(jsonInfo, "show_type");
        fullRec.enabled = JsonUtils.getInt(jsonInfo, "change_type") == 1;

        // Both lists are created before filling, so they are empty rather than null when the
        // arrays are missing.
        fullRec.extraItems = new ArrayList<>();
        fullRec.items = new ArrayList<>();

        // Extra items come from info.more_rec_data, while the main items come from the top-level
        // list. Each loop ends at once when its array is null, and entries of unknown type are
        // dropped, so a list can be shorter than its array.
        JSONArray jsonExtraItems = JsonUtils.getJsonArray(jsonInfo, "more_rec_data");
        for (int i = 0; jsonExtraItems != null && i < jsonExtraItems.length(); i++) {
            JSONObject jsonRec = JsonUtils.getJsonObjectAt(jsonExtraItems, i);
            Recommend rec = parseRecommend(jsonRec);
            if (rec != null) {
                fullRec.extraItems.add(rec);
            }
        }

        JSONArray jsonItems = JsonUtils.getJsonArray(jsonFullRec, "list");
        for (int i = 0; jsonItems != null && i < jsonItems.length(); i++) {
            JSONObject jsonRec = JsonUtils.getJsonObjectAt(jsonItems, i);
            Recommend rec = parseRecommend(jsonRec);
            if (rec != null) {
                fullRec.items.add(rec);
            }
        }

        return fullRec;
    }

    /**
     * Plain field mapping of one message, with addtime kept as a raw int.
     */
    public static UserMessage parseUserMessage(JSONObject jsonMessage) {
        UserMessage message = new UserMessage();
        message.id = JsonUtils.getInt(jsonMessage, "id");
        message.title = JsonUtils.getString(jsonMessage, "title");
        message.senderId = JsonUtils.getInt(jsonMessage, "senderid");
        message.receiverId = JsonUtils.getInt(jsonMessage, "receiverid");
        message.msgId = JsonUtils.getInt(jsonMessage, "msg_id");
        message.type = JsonUtils.getInt(jsonMessage, "type");
        message.status = JsonUtils.getInt(jsonMessage, "status");
        message.addTime = JsonUtils.getInt(jsonMessage, "addtime");
        message.content = JsonUtils.getString(jsonMessage, "content");
        message.url = JsonUtils.getString(jsonMessage, "url");
        message.path = JsonUtils.getString(jsonMessage, "path");
        return message;
    }
}
