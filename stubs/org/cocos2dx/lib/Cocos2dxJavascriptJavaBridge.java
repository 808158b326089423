/*
 * Plain stand-in for the Cocos2d-x script bridge (not rebuilt): there is no script engine, so each
 * script the game would run is printed on a line of its own.
 */
package org.cocos2dx.lib;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String script) {
        System.out.println("js: " + script);
    }
}
