/*
 * Gson model for one question, read from the JSON keys correct_word, image and words. It has no
 * setters, so only deserialization fills its fields.
 */
package com.welravex.englishplay.stage;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StageQuestion {

	@SerializedName(value = "correct_word")
	private String correctWord;
	
	@SerializedName(value = "image")
	private String image;

	@SerializedName(value = "words")
	private List<String> words;

	public String getCorrectWord() {
		return correctWord;
	}
	
	public List<String> getWords() {
		return words;
	}

	public String getImage() {
		return image;
	}

	@Override
	public String toString() {
		// Requires words to be set, since calling toString on a null list throws.
		return "Image -> " + image + ", Correct word -> " + correctWord
				+ ", words -> " + words.toString();
	}
}
