package com.wiyun.game;

import com.wiyun.game.model.Achievement;
import com.wiyun.game.model.ChallengeRequest;
import com.wiyun.game.model.ChallengeResult;
import com.wiyun.game.model.Item;
import com.wiyun.game.model.ItemAttachment;
import com.wiyun.game.model.Leaderboard;
import com.wiyun.game.model.SavedGame;
import com.wiyun.game.model.Score;
import com.wiyun.game.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base class for WiGame callbacks. Every callback does nothing by default; override the ones
 * you need.
 */
public class WiGameClient {
    /**
     * Callback to notify that no bound users were got.
     */
    public void wyNoBoundUsersGot() {
    }

    /**
     * Callback to notify that a list of saved games is downloaded.
     */
    public void wySavedGamesGot(long callId, List<SavedGame> games, int start) {
    }

    /**
     * Callback to notify WiGame starts to download a game blob.
     *
     * @param name the name of the game blob
     */
    public void wyGetGameBlobStart(String name) {
    }

    /**
     * Callback to notify the download progress of a game blob.
     *
     * @param name the name of the game blob
     * @param totalBytes the total size of the blob in bytes
     * @param downloadedBytes the downloaded bytes
     */
    public void wyGetGameBlobProgress(String name, int totalBytes, int downloadedBytes) {
    }

    /**
     * Callback to notify when the download of a game blob fails.
     *
     * @param name the name of the game blob
     */
    public void wyGetGameBlobFailed(String name) {
    }

    /**
     * Callback to notify WiGame starts to save a game blob.
     *
     * @param name the name of the game blob
     * @param totalSize the total size of the blob in bytes
     */
    public void wyGameSaveStart(String name, int totalSize) {
    }

    /**
     * Callback to notify the upload progress of a game blob.
     *
     * @param name the name of the game blob
     * @param uploadedSize the uploaded bytes
     */
    public void wyGameSaveProgress(String name, int uploadedSize) {
    }

    /**
     * Callback to notify when the saving of a game blob fails.
     *
     * @param name the name of the game blob
     */
    public void wySaveGameFailed(String name) {
    }

    /**
     * Callback to notify that a downloaded game blob is ready at the given path.
     *
     * @param name the name of the game blob
     * @param blobPath the location of the downloaded blob
     */
    public void wyGameBlobGot(String name, String blobPath) {
    }

    /**
     * Callback to notify a game blob is saved.
     *
     * @param name the name of the game blob
     */
    public void wyGameSaved(String name) {
    }

    /**
     * Callback to notify the screenshot of a saved game is downloaded.
     *
     * @param gameId the id of the saved game
     */
    public void wySavedGameScreenshotGot(String gameId) {
    }

    /**
     * Callback to notify that a game should be loaded from the given blob.
     *
     * @param blobPath the location of the game blob
     */
    public void wyLoadGame(String blobPath) {
    }

    /**
     * Callback to notify a leaderboard list is downloaded.
     */
    public void wyLeaderboardListGot(long callId, List<Leaderboard> leaderboards) {
    }

    /**
     * Callback to notify the current player has logged in.
     *
     * @param sessionKey the session key of the login
     */
    public void wyLoggedIn(String sessionKey) {
    }

    /**
     * Callback to notify the <b>current player</b> has failed to log in.
     *
     */
    public void wyLogInFailed() {
    }

    /**
     * Callback to notify the download of a score blob failed.
     */
    public void wyGetScoreBlobFailed(long callId, String scoreId) {
    }

    /**
     * Callback to notify a score blob is downloaded to the given path.
     */
    public void wyScoreBlobGot(long callId, String scoreId, String blobPath) {
    }

    /**
     * Callback to notify an achievement icon is downloaded.
     *
     * @param achId the id of the achievement
     */
    public void wyAchievementIconGot(String achId) {
    }

    /**
     * Callback to notify an item icon is downloaded.
     *
     * @param itemId the id of the item
     */
    public void wyItemIconGot(String itemId) {
    }

    /**
     * Callback to notify global scores are downloaded.
     *
     * @param leaderboardId the id of the leaderboard
     * @param timeSpan the timespan of the scores
     * @param start the start index of the scores
     */
    public void wyGlobalScoresGot(long callId, List<Score> scores, String leaderboardId, String timeSpan, int start) {
    }

    /**
     * Failure counterpart of wyGlobalScoresGot. Leaderboard, time span, start and count identify
     * the page that failed, and callId identifies the request.
     */
    public void wyGetGlobalScoresFailed(long callId, String leaderboardId, String timeSpan,
            int start, int count) {
    }

    /**
     * Callback to notify nearby scores are downloaded.
     *
     * @param scores the downloaded scores
     * @param leaderboardId the id of the leaderboard
     * @param timeSpan the timespan of the scores
     * @param start the start index of the scores
     */
    public void wyNearbyScoresGot(long callId, List<Score> scores, String leaderboardId, String timeSpan, int start) {
    }

    /**
     * Failure counterpart of wyNearbyScoresGot, with the same identifying parameters as the global
     * variant.
     */
    public void wyGetNearbyScoresFailed(long callId, String leaderboardId, String timeSpan, int start, int count) {
    }

    /**
     * Callback to notify that my global score of a leaderboard is downloaded.
     */
    public void wyMyScoreInGlobalGot(long callId, Score score, String leaderboardId, String timeSpan) {
    }

    /**
     * Failure counterpart of wyMyScoreInGlobalGot for the given leaderboard and time span.
     */
    public void wyGetMyScoreInGlobalFailed(long callId, String leaderboardId, String timeSpan) {
    }

    /**
     * Failure counterpart of wyMyScoreInNearbyGot for the given leaderboard and time span.
     */
    public void wyGetMyScoreInNearbyFailed(long callId, String leaderboardId, String timeSpan) {
    }

    /**
     * Callback to notify that my nearby score of a leaderboard is downloaded.
     */
    public void wyMyScoreInNearbyGot(long callId, Score score, String leaderboardId, String timeSpan) {
    }

    /**
     * Delivers my score in the friend scope of a leaderboard for the given time span, like the
     * global and nearby variants.
     */
    public void wyMyScoreInFriendGot(long callId, Score score, String leaderboardId, String timeSpan) {
    }

    /**
     * Failure counterpart of wyMyScoreInFriendGot.
     */
    public void wyGetMyScoreInFriendFailed(long callId, String leaderboardId, String timeSpan) {
    }

    /**
     * Delivers a page of friend scores; start is the index of the first score in the page.
     */
    public void wyFriendScoresGot(long callId, List<Score> scores, String leaderboardId, String timeSpan, int start) {
    }

    /**
     * Failure counterpart of wyFriendScoresGot, carrying the requested start and count.
     */
    public void wyGetFriendScoresFailed(long callId, String leaderboardId, String timeSpan, int start, int count) {
    }

    /**
     * Callback to notify that a score is submitted.
     *
     * @param leaderboardId the id of the leaderboard
     * @param score the submitted score
     * @param rank the rank of the score
     */
    public void wyScoreSubmitted(String leaderboardId, int score, int rank) {
    }

    /**
     * Callback to notify a friend request is sent.
     *
     * @param friendId the id of the requested user
     */
    public void wyFriendRequestSent(String friendId) {
    }

    /**
     * Callback to notify that a list of achievements is downloaded.
     */
    public void wyAchievementListGot(long callId, List<Achievement> achievements, int start) {
    }

    /**
     * Failure counterpart of wyAchievementListGot. Only callId tells which request failed.
     */
    public void wyGetAchievementListFailed(long callId) {
    }

    /**
     * Callback to notify that an achievement is unlocked.
     */
    public void wyAchievementUnlocked(long callId, String achId) {
    }

    /**
     * Failure counterpart of wyAchievementUnlocked for the given achievement.
     */
    public void wyUnlockAchievementFailed(long callId, String achId) {
    }

    /**
     * Callback to notify the portrait of a user is downloaded.
     *
     * @param userId the id of the user
     */
    public void wyPortraitGot(String userId) {
    }

    /**
     * Callback to notify that a challenge should be played.
     *
     * @param request the challenge request
     */
    public void wyPlayChallenge(ChallengeRequest request) {
    }

    /**
     * Delivers the user info requested by the call with this callId.
     */
    public void wyUserInfoGot(long callId, User user) {
    }

    /**
     * Failure counterpart of wyUserInfoGot; userId names the user that was requested.
     */
    public void wyGetUserInfoFailed(long callId, String userId) {
    }

    /**
     * Delivers a page of the given user's friends, beginning at index start.
     */
    public void wyFriendListGot(long callId, String userId, ArrayList<User> friends, int start) {
    }

    /**
     * Failure counterpart of wyFriendListGot for the same user and start.
     */
    public void wyGetFriendListFailed(long callId, String userId, int start) {
    }

    /**
     * Failure counterpart of wyFriendRequestSent. It carries no callId, so only userId identifies
     * the request.
     */
    public void wySendFriendRequestFailed(String userId) {
    }

    /**
     * Failure counterpart of wyLeaderboardListGot.
     */
    public void wyGetLeaderboardListFailed(long callId) {
    }

    /**
     * Callback to notify the switch account dialog is cancelled.
     *
     */
    public void wySwitchAccountDialogCancelled() {
    }

    /**
     * Failure counterpart of wySavedGamesGot.
     */
    public void wyGetSavedGamesFailed(long callId) {
    }

    /**
     * Callback to notify that an item is purchased.
     *
     * @param alias the alias of the purchased item
     */
    public void wyItemPurchased(long callId, String alias, int count, boolean byHonor) {
    }

    /**
     * Callback to notify that an item is used.
     */
    public void wyItemUsed(String name, String alias, HashMap<String, String> properties) {
    }

    /**
     * Callback to notify that the user's items are synced.
     */
    public void wyUserItemsSynced() {
    }

    /**
     * Callback to notify that a purchase of an item failed.
     *
     * @param alias the alias of the item
     */
    public void wyPurchaseItemFailed(long callId, String alias, int count, boolean byHonor) {
    }

    /**
     * Failure counterpart of wyItemListGot.
     */
    public void wyGetItemListFailed(long callId) {
    }

    /**
     * Callback to notify a list of items is downloaded.
     *
     * @param items the downloaded items
     */
    public void wyItemListGot(long callId, List<Item> items, int start) {
    }

    /**
     * Delivers item attachments. There is no callId, so it cannot be tied to one request.
     */
    public void wyItemAttachmentsGot(List<ItemAttachment> attachments) {
    }

    /**
     * Called with the challenge result once it has been submitted.
     */
    public void wyChallengeResultSubmitted(ChallengeResult result) {
    }
}
