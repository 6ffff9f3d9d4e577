/*
 * Parses a song-list XML document into SongEntity objects that all carry the given category. The
 * bytes come from Data.getData for the file name and are read by a pull parser whose root tag must
 * be zhiqiang. Each song element's attributes, together with its text content, become one entry in
 * the returned list.
 */
package com.obvitra.karaoke.utils;

import android.content.Context;
import android.util.Xml;

import com.obvitra.karaoke.model.Category;
import com.obvitra.karaoke.model.SongEntity;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlSong {
    Context context;

    public XmlSong(Context context) {
        this.context = context;
    }

    public ArrayList<SongEntity> readSong(String fileName, Category category) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        Data data = new Data(context);
        // The whole document is held in memory as a byte array before parsing starts.
        InputStream fin = new ByteArrayInputStream(data.getData(fileName));
        parser.setInput(new BufferedReader(new InputStreamReader(fin)));
        parser.nextTag();
        // Throws XmlPullParserException if the first tag is not zhiqiang; because this check sits
        // outside the try, the exception reaches the caller.
        parser.require(XmlPullParser.START_TAG, null, "zhiqiang");
        ArrayList<SongEntity> entries = new ArrayList<>();
        try {
            // The loop stops at the first END_TAG it sees itself; readText consumes each song's
            // closing tag, so in normal input that END_TAG belongs to the root.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if (name.equals("song")) {
                    parser.require(XmlPullParser.START_TAG, null, "song");
                    String songId = parser.getAttributeValue(null, "songid");
                    String songName = parser.getAttributeValue(null, "name");
                    String author = parser.getAttributeValue(null, "author");
                    // A missing attribute comes back as null and is passed to SongEntity as null.
                    String unsigned = parser.getAttributeValue(null, "unsigned");
                    String singer = parser.getAttributeValue(null, "singer");
                    String lyric = parser.getAttributeValue(null, "lyric");
                    String file = readText(parser);
                    SongEntity songEntity = new SongEntity(songId, songName, file, author, unsigned, category, lyric, singer);
                    entries.add(songEntity);
                }
            }
        } catch (Exception e) {
            LogUtil.e(getClass().getSimpleName(), e.getMessage());
        }
        LogUtil.e(getClass().getSimpleName(), "category : " + category.getCode() + " size : " + entries.size());
        return entries;
    }


    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        // Reads the text node inside a song and moves past its closing tag; for an empty element
        // next returns END_TAG, the result stays "", and the parser already sits on that closing
        // tag.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }
}
