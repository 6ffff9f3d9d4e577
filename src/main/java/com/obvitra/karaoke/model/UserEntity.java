package com.obvitra.karaoke.model;

/**
 * The account the server answers with; status "0" means the request succeeded.
 */
public class UserEntity {
    private String id;
    private String status;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }
}
