// Stand-in for the Parse SDK class com.parse.SaveCallback, written for this project.
// The callback type the app implements; this stand-in never calls it.
package com.parse;

public abstract class SaveCallback {
    public abstract void done(ParseException e);
}
