/*
 * Holds a user's id, name, email and phone as strings set once by the constructor.
 * AppState.currentUser is a static field of this type.
 */
package app.remote.model;

/**
 * The logged-in user, as LoadUserTask reads it.
 */
public class UserProfile {
    private String id, name, email, phone;

    public UserProfile(String id, String name, String email, String phone) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.phone = phone;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }
}
