/*
 * Scrapes game pages with Jsoup. parserHTML turns each schedule block into a StageModel, and
 * parserMonsterInfo uses a model's monster number to fetch and filter that monster's material
 * entries. Both block on the network, which StageFragment handles by calling them from background
 * tasks, and both throw IOException on a failed connection or the 7000 ms timeout.
 */
package com.telmerel.msaccount.stage;

import com.telmerel.msaccount.Constant;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 蒐集並解析網路上的遊戲資訊
 */
public class StageParser {
    public static ArrayList<StageModel> parserHTML() throws IOException {
        Elements elements = Jsoup.connect(Constant.STAGE_URL)
                .timeout(7000).get().select("div#point_time");
        ArrayList<StageModel> stageModels = new ArrayList<>();
        for (Element element : elements) {
            StageModel model = new StageModel();
            String stageTime = element.select("li.time").text();
            String stageInfo = element.select("li.point_name").select("a").text();
            String monsterNumber = element.select("li.img").select("a").attr("href");
            // One block missing any of the three fields discards every model parsed so far, so the
            // result is empty rather than partial.
            if (stageTime.equals("") || stageInfo.equals("") || monsterNumber.equals("")) {
                stageModels = new ArrayList<>();
                break;
            }
            // Removes all spaces, then replaces fixed phrases, date characters and brackets with
            // spaces or short labels to make a compact time line.
            stageTime = stageTime.replaceAll(" ", "").replaceAll("還有", " ")
                    .replaceAll("今天結束", " 今天").replaceAll("還沒開始", " 未開")
                    .replaceAll("月", "/").replaceAll("日", " ")
                    .replaceAll("\\(", " ").replaceAll("\\)", " ")
                    .replaceAll("\\{", " ").replaceAll("\\}", " ");
            // Drops the first two characters, turns each "]" into a new line starting with "*",
            // and ends the text with " *".
            stageInfo = stageInfo.substring(2, stageInfo.length())
                    .replaceAll("\\(", " ").replaceAll("\\)", " ").replaceAll("]", "\n*") + " *";
            // Keeps the last four characters of the link and deletes "=", "i" and "d"; a link
            // ending "id=57" gives "d=57", then "57".
            monsterNumber = monsterNumber.substring(monsterNumber.length() - 4).replaceAll("=", "").replaceAll("i", "").replaceAll("d", "");
            String imgURL = Constant.MONSTER_IMG_URL + monsterNumber + ".jpg";

            model.setStageTime(stageTime);
            model.setStageInfo(stageInfo);
            model.setMonsterNumber(monsterNumber);
            model.setMonsterImg(imgURL);
            stageModels.add(model);
        }
        return stageModels;
    }

    public static ArrayList<String> parserMonsterInfo(StageModel model) throws IOException {
        Elements elementsInfo = Jsoup.connect(Constant.MONSTER_INFO_URL
                + model.getMonsterNumber()).timeout(7000).get().getElementsByTag("div");
        ArrayList<String> monsterInfoList = new ArrayList<>();
        for (Element info : elementsInfo) {
            String monsterInfo = info.text();
            if (monsterInfo.contains("No.") && monsterInfo.contains("的神化素材")) {
                // Keeps the div text only if its first "材" is the last character, so the text must
                // end with the phrase checked above; the phrase is then removed.
                if (monsterInfo.substring(monsterInfo.indexOf("材"), monsterInfo.length()).length() <= 1) {
                    monsterInfo = monsterInfo.replaceAll("的神化素材", "");
                    monsterInfoList.add(monsterInfo);
                }
            }
        }
        // An empty result gets one fixed entry, so the dialog always has a line to show.
        if (monsterInfoList.size() == 0)
            monsterInfoList.add("無");
        return monsterInfoList;
    }
}
