/*
 * Builds a FileDownloadTask from empty arguments and sets its speed to 20.
 */
package com.jalrodex.yunkuaichong;

public class YkcTest {

    void createTask(){
        new FileDownloadTask.Builder("","","").build().setSpeed(20L);
    }



}
