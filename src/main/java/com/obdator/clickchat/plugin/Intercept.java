/*
 * Rewrites a chat JSON packet so that every player name in it becomes clickable, returning the new
 * JSON text or the input unchanged. The packet is parsed with json-simple. Each text part is split
 * into styled pieces wherever legacy § codes change, and the pieces' text is joined into one
 * lowercased string that is searched for account names and stripped display names. The pieces are
 * then broken into one element per character. Each matched run is removed and replaced by the
 * characters of the display name, carrying a "/player" click action and a hover. Runs of
 * identically styled characters are merged back at the end.
 */
package com.obdator.clickchat.plugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Holds only static members, so nothing keeps state between calls.
 */
public class Intercept {

    /**
     * Prevents instantiation.
     */
    private Intercept() {
    }

    /**
     * An obfuscated space followed by a reset.
     * Very unlikely to see them in the chat while there are still valid elements for ClickChat
     */
    public static final String DONT_INTERCEPT = ChatColor.MAGIC.toString() + " " + ChatColor.RESET.toString();

    /**
     * Message before it is sent to the client
     * @param JSonPacket the json message
     */
    public static String onPacketSending(String JSonPacket) {

        // A ParseException from any parse here makes the method print it and return the packet
        // exactly as received.
        try {
            //Split the message by style, then make every player name clickable

            //Plain string packets are left unchanged
            if(new JSONParser().parse(JSonPacket) instanceof String)
                return JSonPacket;

            // Parsed a second time because the first result was only type-tested; from here on the
            // root is treated as an object.
            JSONObject jsonObject = (JSONObject) new JSONParser().parse(JSonPacket);

            //Find if the packet is created from a player using JSON or if the packet is created by translate
            String container = "";
            // When a packet has both keys, "extra" wins and "with" is not visited.
            if(jsonObject.containsKey("extra"))
                container = "extra";
            else if(jsonObject.containsKey("with")) {
                // The translation puts each argument in its own place, so each one goes through
                // the pass alone and the arguments keep their count.
                JSONArray with = (JSONArray) jsonObject.get("with");
                // Example: with ["Steve", {...}] turns "Steve" into {"text":"Steve"}, rewrites it
                // through a recursive call and stores the reparsed result at the same index. A
                // string argument therefore comes back as an object, and the array keeps its size.
                for (Integer w = 0; w < with.size(); w++) {
                    JSONObject argument = new JSONObject();
                    if (with.get(w) instanceof JSONObject)
                        argument = (JSONObject) with.get(w);
                    else
                        argument.put("text", with.get(w).toString());
                    with.set(w, new JSONParser().parse(onPacketSending(argument.toJSONString())));
                }
                // Only the arguments are rewritten, and the result is returned straight away; the
                // root's own text is left untouched.
                return jsonObject.toJSONString();
            }
            //Create an artificial "extra" if the packet is simple text
            JSONArray allStartElements;
            // container is non-empty only for "extra" here, since the "with" branch has already
            // returned.
            if(!container.equals(""))
                allStartElements = (JSONArray) jsonObject.get(container);
            else if(jsonObject.containsKey("text")){
                // A root with only "text" acts as its own single part; at the end its text is
                // cleared and the parts are stored under a new "extra".
                allStartElements = new JSONArray();
                allStartElements.add(jsonObject);
            }
            else
                return JSonPacket;

            // Holds the raw text, with its § codes, of the part being split.
            String textCC = "";

            //Split every element by its color codes
            JSONArray allElements = new JSONArray();
            for(Object elementObject : allStartElements){
                JSONObject element = new JSONObject();
                if(elementObject instanceof JSONObject) {
                    // JSONObject is a HashMap, so clone is shallow: nested objects such as an
                    // existing clickEvent are shared, not copied.
                    element = (JSONObject) ((JSONObject) elementObject).clone();
                    // Null when the part has no "text" key, which triggers the early return below.
                    textCC = (String) ((JSONObject) elementObject).get("text");
                }
                else {
                    // Plain strings inside "extra" are wrapped as {"text":...} so that later steps
                    // can treat every part as an object.
                    textCC = elementObject.toString();
                    element.put("text", textCC);
                }

                //A part without text, such as a nested translation, can't be split: the packet is left as it is
                if(textCC == null)
                    return JSonPacket;

                //An obfuscated space marks a packet that must not be intercepted
                if(element.get("text").toString().equals(" ") && element.containsKey("obfuscated"))
                    return JSonPacket;

                // j marks where the current unwritten piece starts, and i scans ahead to the next
                // style change.
                Integer i = 0, j = 0;

                // lastColors is the code set in force for the text from j onward.
                String lastColors = "";

                // Trace "§cHi§lYo": i stops at 2 ("§c" holds no text, so nothing is written), then
                // at 6, writing "Hi" in red, then at 8, writing "Yo" red and bold.
                while(i < textCC.length()){
                    // Moves i forward while ChatColor.getLastColors of the prefix [0, i) is
                    // unchanged. The loop stops right after a code pair that changes it, or at the
                    // end of the text.
                    while(lastColors .equals( ChatColor.getLastColors(textCC.substring(0, i))) && i < textCC.length())
                        i++;

                    // A piece made only of codes writes nothing and leaves j in place, so its
                    // codes get folded into the next piece's text and are stripped there.
                    if(ChatColor.stripColor(textCC.substring(j, i)).length() != 0) {
                        JSONObject elementSplit = (JSONObject) element.clone();
                        elementSplit.put("text", ChatColor.stripColor(textCC.substring(j, i)));

                        // Each format found applies, and the color with them, so "§c§l" yields
                        // bold red.
                        if (lastColors.contains(ChatColor.MAGIC.toString()))
                            elementSplit.put("obfuscated", "true");
                        if (lastColors.contains(ChatColor.BOLD.toString()))
                            elementSplit.put("bold", "true");
                        if (lastColors.contains(ChatColor.ITALIC.toString()))
                            elementSplit.put("italic", "true");
                        if (lastColors.contains(ChatColor.STRIKETHROUGH.toString()))
                            elementSplit.put("strikethrough", "true");
                        if (lastColors.contains(ChatColor.UNDERLINE.toString()))
                            elementSplit.put("underlined", "true");
                        // When lastColors holds several colors, the first one in this fixed check
                        // order is used; with no color code, any color on the cloned part stays.
                        if (lastColors.contains(ChatColor.AQUA.toString()))
                            elementSplit.put("color", "aqua");
                        else if (lastColors.contains(ChatColor.BLACK.toString()))
                            elementSplit.put("color", "black");
                        else if (lastColors.contains(ChatColor.BLUE.toString()))
                            elementSplit.put("color", "blue");
                        else if (lastColors.contains(ChatColor.DARK_AQUA.toString()))
                            elementSplit.put("color", "dark_aqua");
                        else if (lastColors.contains(ChatColor.DARK_BLUE.toString()))
                            elementSplit.put("color", "dark_blue");
                        else if (lastColors.contains(ChatColor.DARK_GRAY.toString()))
                            elementSplit.put("color", "dark_gray");
                        else if (lastColors.contains(ChatColor.DARK_GREEN.toString()))
                            elementSplit.put("color", "dark_green");
                        else if (lastColors.contains(ChatColor.DARK_PURPLE.toString()))
                            elementSplit.put("color", "dark_purple");
                        else if (lastColors.contains(ChatColor.DARK_RED.toString()))
                            elementSplit.put("color", "dark_red");
                        else if (lastColors.contains(ChatColor.GOLD.toString()))
                            elementSplit.put("color", "gold");
                        else if (lastColors.contains(ChatColor.GRAY.toString()))
                            elementSplit.put("color", "gray");
                        else if (lastColors.contains(ChatColor.GREEN.toString()))
                            elementSplit.put("color", "green");
                        else if (lastColors.contains(ChatColor.LIGHT_PURPLE.toString()))
                            elementSplit.put("color", "light_purple");
                        else if (lastColors.contains(ChatColor.RED.toString()))
                            elementSplit.put("color", "red");
                        else if (lastColors.contains(ChatColor.YELLOW.toString()))
                            elementSplit.put("color", "yellow");
                        else if (lastColors.contains(ChatColor.WHITE.toString()))
                            elementSplit.put("color", "white");

                        // Pieces from all parts are appended in reading order, which later offsets
                        // rely on.
                        allElements.add(elementSplit);
                        j = i;
                    }

                    // Updated on every stop, even when nothing was written, so the next scan
                    // compares against the new code set.
                    lastColors = ChatColor.getLastColors(textCC.substring(0, i));
                }
            }

            //Get the full text in the packet
            String fullText = "";
            // Character offsets in fullText match the order of the per-character elements built
            // later from the same allElements. The name maps below rely on this.
            for (Object elementObject : allElements)
                if(elementObject instanceof JSONObject)
                    fullText += ((JSONObject) elementObject).get("text");
                else
                    fullText += elementObject.toString();

            // Lowercased so that name matching ignores case; the names are lowercased before
            // searching as well.
            fullText = fullText.toLowerCase();

            // Both maps are keyed by character offset in fullText: one holds the account name used
            // for the command, the other the text shown in its place.
            HashMap<Integer, String> charsToChangeName = new HashMap<>();
            HashMap<Integer, String> charsToChangeDisplay = new HashMap<>();

            //Find the characters of the full text that belong to a player name
            for (OfflinePlayer p : Bukkit.getOfflinePlayers()) {
                // A player whose name the server no longer knows has nothing to match.
                if (p.getName() == null)
                    continue;
                // Every occurrence is found, overlapping ones included, because the search resumes
                // at nameIndex + 1: "Ana" in "anana" matches at 0 and 2.
                Integer nameIndex = fullText.indexOf(p.getName().toLowerCase());
                while (nameIndex >= 0) {
                    // When names overlap, a later player overwrites the offsets an earlier one
                    // stored.
                    for (Integer j = 0; j < p.getName().length(); j++)
                        if (p.isOnline()) {
                            charsToChangeName.put(nameIndex + j, p.getName());
                            // Online players are shown by their display name, which may contain §
                            // codes; offline players are shown by their account name.
                            charsToChangeDisplay.put(nameIndex + j, Bukkit.getPlayer(p.getName()).getDisplayName());
                        } else {
                            charsToChangeName.put(nameIndex + j, p.getName());
                            charsToChangeDisplay.put(nameIndex + j, p.getName());
                        }
                    nameIndex = fullText.indexOf(p.getName().toLowerCase(), nameIndex + 1);
                }
            }

            //DISPLAY NAME
            for (Player p : Bukkit.getOnlinePlayers()) {
                // Runs after the account-name pass, so a display-name match overwrites any
                // account-name entries at the same offsets. Matching uses the display name with
                // its codes stripped.
                Integer nameIndex = fullText.indexOf(ChatColor.stripColor(p.getDisplayName()).toLowerCase());
                while (nameIndex >= 0) {
                    for (Integer j = 0; j < ChatColor.stripColor(p.getDisplayName()).length(); j++) {
                        charsToChangeName.put(nameIndex + j, p.getName());
                        charsToChangeDisplay.put(nameIndex + j, p.getDisplayName());
                    }
                    nameIndex = fullText.indexOf(ChatColor.stripColor(p.getDisplayName()).toLowerCase(), nameIndex + 1);
                }
            }


            // Each character becomes a clone of its piece holding just that one character, so
            // styles survive when the run is cut and rebuilt.
            JSONArray charElements = new JSONArray();
            JSONObject charObjectToAdd = new JSONObject();
            //Add every letter in "allElements" ('G' 'o' 'o' 'd', for example)
            for (Object elementObject : allElements) {
                JSONObject element = new JSONObject();

                if(!(elementObject instanceof JSONObject))
                    element.put("text", elementObject.toString());
                else
                    element = (JSONObject) ((JSONObject) elementObject).clone();

                // Counts UTF-16 units, the same unit that indexOf used for the offsets.
                Integer textLength = element.get("text").toString().length();
                for (Integer i = 0; i < textLength; i++) {
                    charObjectToAdd = (JSONObject) element.clone();
                    charObjectToAdd.put("text", String.valueOf(element.get("text").toString().charAt(i)));
                    charElements.add(charObjectToAdd);
                }
            }

            HashMap<Integer, String> indexToChangeName = new HashMap<>();
            HashMap<Integer, String> indexToChangeDisplay = new HashMap<>();
            HashMap<Integer, Object> indexToChangeStyle = new HashMap<>();

            JSONArray newElements = new JSONArray();
            // oldi follows fullText offsets, and newi counts the characters kept. Every character
            // of a matched run maps to one newi key, the spot where the run was cut. For "hi Bob!"
            // with Bob at 3 to 5, newElements becomes h, i, space, ! and key 3 holds Bob, with the
            // style of the last 'b'.
            Integer oldi = 0, newi = 0;

            //Find the position where the new elements will be implemented.
            //We pre-create the new elements in indexToChangeXXX
            //Construction of the new jsonChat again
            for (Object charObject : charElements) {
                // Two matched runs with nothing between them share one key, and the later run's
                // values overwrite the earlier ones.
                if (charsToChangeName.containsKey(oldi)) {
                    indexToChangeName.put(newi, charsToChangeName.get(oldi));
                    indexToChangeDisplay.put(newi, charsToChangeDisplay.get(oldi));
                    indexToChangeStyle.put(newi, charObject);
                } else {
                    newElements.add(charObject);
                    newi++;
                }
                oldi++;
            }

            // charsAdded is the total number of elements inserted before the current key, and it
            // shifts each later insert position.
            Integer charsAdded = 0, charsAddedNext = 0;

            //Trace the incrementation of the element to change style
            ArrayList<Integer> indexList = new ArrayList<>(indexToChangeName.keySet());
            // Sorted ascending so that the shift is correct. Example: keys 3 and 7 with
            // three-letter names insert at 3, then at 7 + 3 = 10.
            Collections.sort(indexList);
            //We place every element in the newElements, one by one (they store one character/step beforehand)
            for (Integer indexKey : indexList) {
                //Store the element to add to newElements in this step
                ArrayList<JSONObject> elementsToAdd = new ArrayList<>();

                //Store the style to apply (in the loop below) to this current elements to add
                ArrayList<ChatColor> actualDisplayColors = new ArrayList<>();

                // A § sets the flag and the following character is read as a code: reset clears
                // the list, and any other code is added to it.
                Boolean nextIsChatColor = false;
                for (Character displayChar : indexToChangeDisplay.get(indexKey).toCharArray()) {
                    if (displayChar.equals(ChatColor.COLOR_CHAR))
                        nextIsChatColor = true;
                    else if (nextIsChatColor) {
                        //COLOR manager
                        if (ChatColor.getByChar(displayChar) == ChatColor.RESET)
                            actualDisplayColors.clear();
                        else
                            actualDisplayColors.add(ChatColor.getByChar(displayChar));
                        nextIsChatColor = false;
                    } else {

                        // Each shown character starts from the style of the removed name
                        // character, so the surrounding format, click and hover carry over unless
                        // codes override them.
                        JSONObject element = (JSONObject) ((JSONObject) indexToChangeStyle.get(indexKey)).clone();

                        element.put("text", displayChar.toString());

                        // Codes are applied in the order they were read, so formats add up and the
                        // last color wins.
                        for (ChatColor displayColor : actualDisplayColors)
                            if (displayColor == ChatColor.MAGIC)
                                element.put("obfuscated", "true");
                            else if (displayColor == ChatColor.BOLD)
                                element.put("bold", "true");
                            else if (displayColor == ChatColor.ITALIC)
                                element.put("italic", "true");
                            else if (displayColor == ChatColor.STRIKETHROUGH)
                                element.put("strikethrough", "true");
                            else if (displayColor == ChatColor.UNDERLINE)
                                element.put("underlined", "true");
                            else if (displayColor == ChatColor.AQUA)
                                element.put("color", "aqua");
                            else if (displayColor == ChatColor.BLACK)
                                element.put("color", "black");
                            else if (displayColor == ChatColor.BLUE)
                                element.put("color", "blue");
                            else if (displayColor == ChatColor.DARK_AQUA)
                                element.put("color", "dark_aqua");
                            else if (displayColor == ChatColor.DARK_BLUE)
                                element.put("color", "dark_blue");
                            else if (displayColor == ChatColor.DARK_GRAY)
                                element.put("color", "dark_gray");
                            else if (displayColor == ChatColor.DARK_GREEN)
                                element.put("color", "dark_green");
                            else if (displayColor == ChatColor.DARK_PURPLE)
                                element.put("color", "dark_purple");
                            else if (displayColor == ChatColor.DARK_RED)
                                element.put("color", "dark_red");
                            else if (displayColor == ChatColor.GOLD)
                                element.put("color", "gold");
                            else if (displayColor == ChatColor.GRAY)
                                element.put("color", "gray");
                            else if (displayColor == ChatColor.GREEN)
                                element.put("color", "green");
                            else if (displayColor == ChatColor.LIGHT_PURPLE)
                                element.put("color", "light_purple");
                            else if (displayColor == ChatColor.RED)
                                element.put("color", "red");
                            else if (displayColor == ChatColor.YELLOW)
                                element.put("color", "yellow");
                            else if (displayColor == ChatColor.WHITE)
                                element.put("color", "white");

                        // An existing run_command click is kept as it is; a missing click or any
                        // other action is replaced.
                        Boolean addClickEvent = false;
                        if (!element.containsKey("clickEvent"))
                            addClickEvent = true;
                        else if (!((JSONObject) element.get("clickEvent")).get("action").equals("run_command"))
                            addClickEvent = true;

                        if (addClickEvent) {
                            JSONObject click = new JSONObject();
                            click.put("action", "run_command");
                            // The command is built from the account name, even when the display
                            // name is what is shown.
                            click.put("value", "/player " + indexToChangeName.get(indexKey));
                            element.put("clickEvent", click);

                            //Do not add the hover if a hover is already added
                            if (!element.containsKey("hoverEvent")) {
                                JSONObject hover = new JSONObject();
                                hover.put("action", "show_text");
                                // Added only together with a new click, and only when the
                                // character has no hover of its own.
                                hover.put("value", indexToChangeName.get(indexKey));
                                element.put("hoverEvent", hover);
                            }
                        }
                        // Counts across all keys, not reset per key, which is why charsAdded can
                        // simply copy it.
                        charsAddedNext++;
                        elementsToAdd.add(element);
                    }
                }
                // Inserts all of the name's characters in one call at the shifted position.
                newElements.addAll(indexKey + charsAdded, elementsToAdd);
                charsAdded = charsAddedNext;
            }

            // Merges runs of identically styled characters: G, o, o, d with the same style become
            // "Good".
            JSONArray regroupElements = new JSONArray();

            //Because 1 character = 1 element, I regroup all elements with same style in 1
            //If user write words, we have performance waste
            //Example : G o o d like 4 elements
            for (Integer i = 0; i < newElements.size(); i++) {
                JSONObject element = (JSONObject) newElements.get(i);

                //Compare every element with the next one, and stop when one is not the same
                Boolean diff = false;
                // Two elements match when they are equal after both texts are blanked. Each match
                // appends the next element's text and advances i past it.
                while ((i + 1) < newElements.size() && !diff) {
                    diff = true;
                    JSONObject elementToCompare = (JSONObject) element.clone();
                    JSONObject newElementToCompare = (JSONObject) ((JSONObject) newElements.get(i + 1)).clone();

                    elementToCompare.put("text", "");
                    newElementToCompare.put("text", "");

                    if (elementToCompare.equals(newElementToCompare)) {
                        element.put("text", element.get("text").toString() + ((JSONObject) newElements.get(i + 1)).get("text").toString());
                        i++;
                        diff = false;
                    }
                }
                Object elementToAdd;
                // An element holding nothing but its text is stored as a plain string.
                if (element.size() == 1 && element.containsKey("text"))
                    elementToAdd = element.get("text").toString();
                else
                    elementToAdd = element;
                regroupElements.add(elementToAdd);
            }

            //Replace the old cut-down elements with new elements and return the new jsonChat
            if (!container.equals("")) {
                    // The rebuilt parts replace the original "extra" array.
                    jsonObject.put(container, regroupElements);
            }
            else {
                // The root's text is cleared because it now lives in the first part; its other
                // keys stay on the root.
                jsonObject.put("text", "");
                jsonObject.put("extra", regroupElements);
            }

            return jsonObject.toJSONString();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only after a ParseException.
        return JSonPacket;
    }
}
