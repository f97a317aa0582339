// Stand-in for the Parse SDK class com.parse.ParseException, written for this project.
// The error type SaveCallback receives; nothing here ever throws it.
package com.parse;

public class ParseException extends Exception {
}
