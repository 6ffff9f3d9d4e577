/*
 * Declares the karaoke backend's HTTP endpoints as a Retrofit service interface. A Retrofit
 * instance builds the implementation, and each method returns an RxJava Observable of the parsed
 * response. GET and DELETE calls pass their arguments as URL query parameters. The login, register
 * and favorite POST calls send form-url-encoded fields instead. Paths are relative and resolve
 * against the base URL of the Retrofit instance that creates the service.
 */
package com.obvitra.karaoke.api;

import com.obvitra.karaoke.model.KaraokeEntity;
import com.obvitra.karaoke.model.SongEntity;
import com.obvitra.karaoke.model.UpdateEntity;
import com.obvitra.karaoke.model.UserEntity;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface KaraokeAPI {

    @GET("song/search")
    Observable<List<SongEntity>> search(@Query("key") String key, @Query("category") String category, @Query("offset") int offset);

    @GET("song/info")
    Observable<SongEntity> infoSong(@Query("song_code") String song_code, @Query("category_code") String category_code);

    @GET("recommended/videos")
    Observable<List<KaraokeEntity>> recommendedVideo(@Query("id") String id, @Query("type") int type, @Query("category_code") String category_code);

    @GET("videos")
    Observable<List<KaraokeEntity>> getVideos(@Query("key") String key, @Query("offset") int offset);

    @GET("favorites/hot")
    Observable<List<SongEntity>> favoriteHot(@Query("offset") int offset);

    @GET("favorites")
    Observable<List<SongEntity>> favorite(@Query("user_id") String id);

    /**
     * The "key" query parameter carries the song's name and author as "name-author".
     */
    @GET("audio")
    Observable<SongEntity> getAudio(@Query("song_code") String songcode, @Query("category") String category, @Query("key") String key);

    @FormUrlEncoded
    @POST("user/login")
    Observable<UserEntity> userLogin(@Field("email") String email, @Field("password") String password);

    @GET("user/logout")
    Observable<UserEntity> userLogout();

    @FormUrlEncoded
    @POST("user/register")
    Observable<UserEntity> userRegister(@Field("email") String email, @Field("password") String password, @Field("name") String name);

    /**
     * Adds one song to a user's favorites. It shares its path and verb with the batch overload
     * below and differs only in the form fields it sends.
     */
    @FormUrlEncoded
    @POST("favorites")
    Observable<SongEntity> addFavorite(@Field("user_id") String user_id, @Field("song_code") String song_code, @Field("category") String category);

    /**
     * Batch form: json_songs is a JSON array string. The sync dialog builds it as objects holding
     * category and song_code, so many songs go in one request.
     */
    @FormUrlEncoded
    @POST("favorites")
    Observable<SongEntity> addFavorite(@Field("user_id") String user_id, @Field("json_songs") String json_songs);

    /**
     * The song to remove is identified entirely by query parameters, since this DELETE sends no
     * body.
     */
    @DELETE("favorites")
    Observable<SongEntity> removeFavorite(@Query("user_id") String id, @Query("song_code") String song_code, @Query("category") String category);

    @GET("checkversion")
    Observable<UpdateEntity> checkUpdateVersion();

}
