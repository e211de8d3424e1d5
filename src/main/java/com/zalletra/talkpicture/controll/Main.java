/*
 * Declares an empty class with no members or behaviour.
 */
package com.zalletra.talkpicture.controll;

public class Main {}
