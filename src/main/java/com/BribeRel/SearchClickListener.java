/*
 * Runs the search button press. With non-empty text it hides the keyboard and closes open panels
 * and the drop-down. It then either builds a SQL LIKE filter from the text and queries the song
 * list, or, when the text begins with a code derived from verifyCode, treats the rest as a
 * settings or test command. Both paths read and write static state shared through MainActivity,
 * such as lastSearchText, categoryFilter, testResult and the saved settings. Command text leaves
 * the field with input type TYPE_NULL, which InputTouchListener undoes on the next touch-down.
 */
package com.BribeRel;

import static com.BribeRel.MainActivity.*;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

class SearchClickListener implements OnClickListener
{
   final MainActivity activity;

   SearchClickListener(MainActivity act)
   {
	   activity = act;
   }

    public void onClick(View v)
    {
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// Blank or whitespace-only text does nothing beyond hiding the keyboard.
		if(searchInput.getText().toString().trim().length() != 0){
			if(singerPanel.getVisibility() == View.VISIBLE)	activity.setSingerPanelVisible(false, 0);
			if(categoryPanel.getVisibility() == View.VISIBLE)	activity.setCategoryPanelVisible(false, 0);
			if(overlayPanel.getVisibility() == View.VISIBLE)	activity.closeOverlayPanel();
			// The prefix checked below takes the first eight digits of verifyCode and alternately
			// lowers and raises each by one, so a verifyCode of 12345678 gives 03254769.
			searchInput.dismissDropDown( );
			//Normal search unless the text starts with the command prefix built from verifyCode
			if(!searchInput.getText().toString().startsWith(	Integer.toString(Integer.parseInt(verifyCode.substring(0,1))-1)+Integer.toString(Integer.parseInt(verifyCode.substring(1,2))+1)
													+Integer.toString(Integer.parseInt(verifyCode.substring(2,3))-1)+Integer.toString(Integer.parseInt(verifyCode.substring(3,4))+1)
													+Integer.toString(Integer.parseInt(verifyCode.substring(4,5))-1)+Integer.toString(Integer.parseInt(verifyCode.substring(5,6))+1)
													+Integer.toString(Integer.parseInt(verifyCode.substring(6,7))-1)+Integer.toString(Integer.parseInt(verifyCode.substring(7,8))+1))){
				// Pressing search again with the same text as the last query skips the query. That
				// is why the clear and speech buttons reset lastSearchText to force a re-run.
				if(!searchInput.getText().toString().equals(lastSearchText)){
					// A new query resets the category to 0 and collapses the board, animating for
					// 1000 ms only when animateScroll is set.
					currentCategory = 0;
					if(panelExpanded){
						panelExpanded = false;
						activity.setBoardOpen(boardPanel, boardHandle, false, animateScroll?1000:0);
					}
					searchButton.setImageResource(R.drawable.search);

                    // lastSearchText keeps the raw text, artist= prefix included, while the field
                    // itself is rewritten below without the prefix.
                    lastSearchText =  searchInput.getText().toString();
					String currentText = searchInput.getText().toString();

					boolean isArtistSearch = false;
					// artist=abc searches only the Artist column for abc. A bare artist= of 7
					// characters falls through to a normal song search for that literal text.
					if(lastSearchText.startsWith( "artist=") && lastSearchText.length()>7){
						isArtistSearch = true;
						currentText = lastSearchText.substring(7);
						searchInput.setText(currentText);
					}
					// Full-width spaces and commas become ASCII, then every space becomes a term
					// separator, so "red rose" yields "red,rose".
					String words = currentText.replace("　"," ").trim().replace("，",",").replace(" ",",");
					// A single term of 4 or more characters also gets its first and last two
					// characters as extra terms when they encode to more bytes than characters, as
					// non-ASCII text does under UTF-8. For a four-character CJK term ABCD the list
					// becomes ABCD,AB,CD.
					if(words.indexOf(",")==-1 && words.length()>=4){
						String head = words.substring(0,2);
						String tail = words.substring(words.length()-2,words.length());
						if(head.getBytes().length != head.length()){
							words = words+","+head;
						}
						if(tail.getBytes().length != tail.length()){
							words = words+","+tail;
						}
						log("Searching Words: "+words);
					}
					String[] wordlist = words.split(",");
					String like = "";
					for (int w = 0; w < (wordlist.length<=5?wordlist.length:5); w++){	//Limit for 5 Max Search Strings
						// The shared searchId is the term with leading zeros stripped, but at most
						// length-1 times so one character remains: 007 gives 7 and 000 gives 0. It
						// feeds only the _id match.
						searchId = wordlist[w];
						for(int n=0; n<wordlist[w].length()-1; n++){
							if(searchId.startsWith("0")){
								searchId = searchId.substring(1);
							}
						}
						// Empty terms, such as those from a double space or a trailing comma, add
						// no clause.
						if( !"".equals(wordlist[w]) ){
							if(isArtistSearch){		//Artist Search
								// Each column is matched twice, lowercased and uppercased, with
								// single quotes doubled so they stay inside the SQL string
								// literal.
								like = like+(like=="" ? "":" or ")+"Artist LIKE '%"+toHalfWidth(wordlist[w].toLowerCase(),3).replace("'","''")+"%'"+" or "+"Artist LIKE '%"+toHalfWidth(wordlist[w].toUpperCase(),3).replace("'","''")+"%'";
							}else{	//Song Search
								// A song-search term becomes one parenthesized group matching
								// Song, Artist or _id. Groups are joined with or, so a row matches
								// if any one term matches, not all of them.
								like = like+(like==""?"(":" or (")+"Song LIKE '%"+toHalfWidth(wordlist[w].toLowerCase(),4).replace("'","''")+"%'"+" or "+"Song LIKE '%"+toHalfWidth(wordlist[w].toUpperCase(),4).replace("'","''")+"%'"+" or "+"Artist LIKE '%"+toHalfWidth(wordlist[w].toLowerCase(),3).replace("'","''")+"%'"+" or "+"Artist LIKE '%"+toHalfWidth(wordlist[w].toUpperCase(),3).replace("'","''")+"%'"+" or "+"_id LIKE '%"+searchId.replace("'","''")+"%')";
							}
							log(like);
						}
					}
					// categoryFilter, which the api and act commands below also set, drops the
					// Category='0' restriction. Both branches sort by Language, then by Reserved
					// or Artist according to sortByReserved.
					if(categoryFilter){
						activity.querySongList(listViewSong, like ,"Language,"+ (sortByReserved ? "Reserved" : "Artist") , songCountText);		//Selection without Category
					}else{
						// Text with no usable term gives no filter beyond the category, as above.
						activity.querySongList(listViewSong, "Category='0'"+(like.equals("")?"":" and ("+like+")"),"Language,"+ (sortByReserved ? "Reserved" : "Artist") , songCountText);
					}
				}
            }else if(searchInput.getText().toString().length() > 8){
            	// Commands are a case-insensitive three-letter keyword after the eight-character
            	// prefix, with an argument from index 11. The prefix plus len240 forces a 240 s
            	// return timer, while a missing or non-numeric argument gives 0, the song-length
            	// default.
            	if(searchInput.getText().toString().substring(8,searchInput.getText().toString().length()).toLowerCase().startsWith("len")){
            		try {
            			returnTimerSeconds = Integer.parseInt(searchInput.getText().toString().substring(11));
            		} catch (Exception e) {
            			returnTimerSeconds = 0;
            		}
            		log(returnTimerSeconds==0?"Set Return-timer to Default by Song Length":"Force Return-timer to "+Integer.toString(returnTimerSeconds)+" sec");
            		showToast(activity, returnTimerSeconds==0?"Set Return-timer to Default by Song Length":"Force Return-timer to "+Integer.toString(returnTimerSeconds)+" sec",false);
            		searchInput.setText("");
            	}else if(searchInput.getText().toString().substring(8,searchInput.getText().toString().length()).toLowerCase().startsWith("ddb")){
            		try {
            			retryServerLimit = Integer.parseInt(searchInput.getText().toString().substring(11));
            		} catch (Exception e) {
            			retryServerLimit = 0;
            		}
            		retryServerLimit = retryServerLimit>downloadTable.length?0:retryServerLimit;
            		log(retryServerLimit==0?"Set urlKTVdatabase to 1'th Server":"Force unlKTVdatabase Retry until "+Integer.toString(retryServerLimit+1)+"'th Server");
            		showToast(activity, retryServerLimit==0?"Set urlKTVdatabase to 1'th Server":"Force unlKTVdatabase Retry until "+Integer.toString(retryServerLimit+1)+"'th Server",false);
            		searchInput.setText("");
                }else if(searchInput.getText().toString().substring(8,searchInput.getText().toString().length()).toLowerCase().startsWith("sdb")){
            		try {		//For Manual Server Switch
            			currentIndex = Integer.parseInt(searchInput.getText().toString().substring(11))-1;
            		} catch (Exception e) {
            			currentIndex = 0;
            		}
            		currentIndex = currentIndex>downloadTable.length-1?0:currentIndex;
					currentIndex = currentIndex<0?0:currentIndex;
					changeDb++;
            		// Passes the new currentIndex into saveSettings so the switch is applied.
            		saveSettings(playMode, playableSongCount, installCode, savedSetting04, savedSetting05, showThumbnails, savedSetting07, savedSetting08, savedSetting09, savedSetting10, youTubePromptCount, lastPlayPosition, savedSetting13, savedSetting14, lastSongVersion, couponNoticeCount, savedSetting17, savedSetting18, savedSetting19, ghostMode, savedSetting21, savedSetting22, savedSetting23, confirmExit, currentIndex, savedSetting26, savedSetting27, emailStatus, savedSetting29, recordHintDismissed, savedSetting31);
            		log("Force unlKTVdatabase Switch to "+Integer.toString(currentIndex+1)+"'th Server");
            		showToast(activity, "Force unlKTVdatabase Switch to "+Integer.toString(currentIndex+1)+"'th Server",false);
            		searchInput.setText("");
				}else if(searchInput.getText().toString().substring(8,searchInput.getText().toString().length()).toLowerCase().startsWith("nyt")){
            		try {
            			youTubePlayerType = Integer.parseInt(searchInput.getText().toString().substring(11));
            		} catch (Exception e) {
            			youTubePlayerType = 0;
            		}
            		log("Play YouTube by Player - "+ Integer.toString(youTubePlayerType));
            		showToast(activity, "Play YouTube by Player - "+ Integer.toString(youTubePlayerType),false);
            		searchInput.setText("");
            	}else if(searchInput.getText().toString().substring(8,searchInput.getText().toString().length()).toLowerCase().startsWith("api")){
            		// api and act differ only in categoryFilter, which also changes how normal
            		// searches filter by category. Both flag playerModeChanged and delete the
            		// player config and cache files from dataDir if they exist.
            		playerModeChanged = true;
            		categoryFilter = true;
            		log("Play YouTube by API Player");
            		showToast(activity, "Play YouTube by API Player",false);
            		searchInput.setText("");

            		File tmp = new File(dataDir, playerConfigFile);
            		if (tmp.exists()) tmp.delete();
            		tmp = new File(dataDir, playerCacheFile);
            		if (tmp.exists()) tmp.delete();
				}else if(searchInput.getText().toString().substring(8,searchInput.getText().toString().length()).toLowerCase().startsWith("act")){		//YouTube Play Mode by ACT Player
            		playerModeChanged = true;
            		categoryFilter = false;
            		log("Play YouTube by ACT Player");
            		showToast(activity, "Play YouTube by ACT Player",false);
            		searchInput.setText("");

            		File tmp = new File(dataDir, playerConfigFile);
            		if (tmp.exists()) tmp.delete();
            		tmp = new File(dataDir, playerCacheFile);
            		if (tmp.exists()) tmp.delete();
            	}else if(searchInput.getText().toString().substring(8,searchInput.getText().toString().length()).toLowerCase().startsWith("mod")){		//YouTube Play Mode Display Only
	        		// mod only sets showPlaybackMode and clears the field.
	        		showPlaybackMode = true;
	        		log("Show Current Playback Mode");
	        		showToast(activity, "Show Current Playback Mode",false);
	        		searchInput.setText("");
		        }else if(searchInput.getText().toString().substring(8,searchInput.getText().toString().length()).toLowerCase().startsWith("tst")){		//KTV Test
					// tst with ddb or sdb starts a server test task. Any other argument picks
					// testMode: dsp is 3, all is 2, here is 1 and anything else is 0.
					if("ddb".equalsIgnoreCase(searchInput.getText().toString().substring(11)) || "sdb".equalsIgnoreCase(searchInput.getText().toString().substring(11))){		//Servers Test
	        			log("Test DBs Servers");
			            showToast(activity, "Test DBs Servers",false);
			            activity.new ServerTestTask().execute();
			            searchInput.setText("");
	        		}else{
						try {		//For Native YouTube Player Test
			        		testMode = "dsp".equalsIgnoreCase(searchInput.getText().toString().substring(11))?3:"all".equalsIgnoreCase(searchInput.getText().toString().substring(11))?2:"here".equalsIgnoreCase(searchInput.getText().toString().substring(11))?1:0;
			        	} catch (Exception e) {
			        		testMode = 0;
			        	}
						searchInput.setText("");
		                switch (testMode){
		                	case 0:
			                			log("Cancel Test Native YouTube Player to KTVTestResult");
		                				showToast(activity, "Cancel Test Native YouTube Player to KTVTestResult",false);
			        					break;
		                	case 1:
			                			log("Test Native YouTube Player to KTVTestResult - Play All Here");
		                				showToast(activity, "Test Native YouTube Player to KTVTestResult - Play All Here",false);
		                				// Play tests start from an empty testResult, a 10 s return
		                				// timer and the first song, and the settings are saved
		                				// before a checkbox click starts playback.
		                				testResult = "";
		                				returnTimerSeconds = 10;
		                				playMode = 0;		//From first song
		                				saveSettings(playMode, playableSongCount, installCode, savedSetting04, savedSetting05, showThumbnails, savedSetting07, savedSetting08, savedSetting09, savedSetting10, youTubePromptCount, lastPlayPosition, savedSetting13, savedSetting14, lastSongVersion, couponNoticeCount, savedSetting17, savedSetting18, savedSetting19, ghostMode, savedSetting21, savedSetting22, savedSetting23, confirmExit, currentIndex, savedSetting26, savedSetting27, emailStatus, savedSetting29, recordHintDismissed, savedSetting31);
										// "here" follows the current panelExpanded state, while "all" always
										// clicks CheckBoxPlayer.
										if(panelExpanded){
											CheckBoxPlayer.performClick();
				                		}else{
				                			CheckBoxSinger.performClick();
				                		}
			        					break;
		                	case 2:
			                			log("Test Native YouTube Player to KTVTestResult - Play All");
		                				showToast(activity, "Test Native YouTube Player to KTVTestResult - Play All",false);
		                				testResult = "";
		                				returnTimerSeconds = 10;
		                				playMode = 0;		//From first song
		                				saveSettings(playMode, playableSongCount, installCode, savedSetting04, savedSetting05, showThumbnails, savedSetting07, savedSetting08, savedSetting09, savedSetting10, youTubePromptCount, lastPlayPosition, savedSetting13, savedSetting14, lastSongVersion, couponNoticeCount, savedSetting17, savedSetting18, savedSetting19, ghostMode, savedSetting21, savedSetting22, savedSetting23, confirmExit, currentIndex, savedSetting26, savedSetting27, emailStatus, savedSetting29, recordHintDismissed, savedSetting31);
		                				CheckBoxPlayer.performClick();
			        					break;
		                	case 3:
		                				// dsp reads the whole result file into testResult and
		                				// shows it. The dialog's List button hands off to
		                				// ListFailedSongsListener, which parses that same
		                				// testResult.
		                				File tmp_file = new File(dataDir, "KTVTestResult.txt");
		                				if(tmp_file.exists()){
											try {
												FileInputStream fis = new FileInputStream(tmp_file);
												byte[] testBuffer = new byte[fis.available()];
												fis.read(testBuffer);
												fis.close();
												testResult = new String(testBuffer);

								                log("Got KTVTestResult.txt: "+testResult);
								                AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(activity).setTitle("KTV Test Result")
									            .setPositiveButton("List", new ListFailedSongsListener(this))
								                .setNegativeButton("Close", null)
									            .setMessage(testResult);

									            confirmBuilder.show();
											} catch (IOException e) {
												e.printStackTrace();
												log("Error on Reading KTVTestResult.txt !");
												showToast(activity, "Error on Reading KTVTestResult.txt !",false);
											}
		                				}else{
			                				log("KTVTestResult.txt NOT Exist !");
				                			showToast(activity, "KTVTestResult.txt NOT Exist !",false);
		                				}
		                				// testMode goes back to 0 after the display attempt,
		                				// whether or not the file was read.
		                				testMode = 0;
			        					break;
		                	default:
		                				break;
		                }
					}
            	}else{
		            try {
		            	// Any other text after the prefix is read as playableSongCount, so the
		            	// prefix plus 20 sets 20. The label updates only when songOrderType is 0
		            	// or more. A non-number throws before the save and leaves the text in the
		            	// field.
		            	playableSongCount = Integer.parseInt(searchInput.getText().toString().substring(8));
		            	if(songOrderType>=0){
							playableSongText.setText((String) activity.getText(R.string.playableSongNumber)+Integer.toString(playableSongCount));
						}
                		saveSettings(playMode, playableSongCount, installCode, savedSetting04, savedSetting05, showThumbnails, savedSetting07, savedSetting08, savedSetting09, savedSetting10, youTubePromptCount, lastPlayPosition, savedSetting13, savedSetting14, lastSongVersion, couponNoticeCount, savedSetting17, savedSetting18, savedSetting19, ghostMode, savedSetting21, savedSetting22, savedSetting23, confirmExit, currentIndex, savedSetting26, savedSetting27, emailStatus, savedSetting29, recordHintDismissed, savedSetting31);
                		searchInput.setText("");
		            } catch (Exception e) { //Stay for case if no number return
				    }
            	}
            	// Every command path, recognized or not, ends with input type TYPE_NULL, which
            	// blocks typing until a touch-down resets it.
            	searchInput.setInputType(InputType.TYPE_NULL);
            }
       }
   }
}
