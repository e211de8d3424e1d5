/*
 * Constants for speech assessment: dotted keys naming assessment kinds, English sample texts to
 * read aloud, and string tags for assessment modes, split into native and cloud variants.
 */
package com.zalletra.talkpicture.voiceAssessment.config;

public class EngineConfig {


    /**
     * Each key is a language prefix (en or cn), a task name, then score or rec.
     */
    public static final String PRED_SCORE_KEY = "en.pred.score";
    public static final String EN_WORD_SCORE_KEY = "en.word.score";
    public static final String EN_ALPHA_SCORE_KEY = "en.alpha.score";
    public static final String EN_SENT_SCORE_KEY = "en.sent.score";
    public static final String CN_WORD_SCORE_KEY = "cn.word.score";
    public static final String CN_SENT_SCORE_KEY = "cn.sent.score";
    public static final String EN_PCHA_SCORE_KEY = "en.pcha.score";
    public static final String EN_CHOC_SCORE_KEY = "en.choc.score";
    public static final String EN_PQAN_SCORE_KEY = "en.pqan.score";
    public static final String EN_PICT_SCORE_KEY = "en.pict.score";
    /**
     * The two cn keys end in rec rather than score.
     */
    public static final String CN_LONGSENT_REC_KEY = "cn.longsent.rec";
    public static final String CN_ONE_SENT_REC_KEY = "cn.one_sent.rec";

    public static final String SAMPLE_PASSAGE = " Where can I buy some medicine? I get seasick. Go to Lang's Drugstore. How do I get to Lang's Drugstore? Do you have a map? No. OK. I can draw it. Go two blocks and turn left. Pardon? Do I turn left at the bank? No, don't turn left at the bank. Turn left at the post office. At the post office? Yes. There. Turn left there. Then what? Go through the park and around the circle. Then go straight on Main Street to the coffee shop. How far is that? About two miles. Don't go more than two miles. And then am I there? No, there's a big sign: Lang's Drugstore. Turn right at the sign. Then you're there. Park your car and go up the steps. OK. Thanks for the directions, Rita. Yes, I often walk around my city. You see, I often go shopping and in my free time I would like to stay with my friends at the coffee shop. Generally, I am familiar with the roads around my house. I often walk back home along those roads after work, and I can remember their names quite well. Yes, I can. I am ready to help others. I think helping others will make me feel happy and useful. So I would answer others\u2019 questions with patience. How many blocks should the man go before he turns left? Where should the man turn left? What does he often do in his free time? How does he go home after work? What does he think of helping others? ";
    /**
     * Two sample paragraphs, each joined from literals. Each piece carries its own spaces, so
     * words stay separated after joining.
     */
    public static final String[] SAMPLE_PARAGRAPHS = new String[] {
            "It is very good for our health to do some sports. Basketball is my favourite sport." +
                    " At weekends, I often play basketball with my friends in the park. " +
                    "I think it is the best way to release my pressure. " +
                    "Also, I can feel more enjoyable from playing basketball. " +
                    "My favourite basketball star is Yaoming. " +
                    "I am going to practise playing basketball everyday " +
                    "so that I can become a basketball player when I grow up.",
            "It is dawn and the sun is rising, as it has every day for the last 5 billion years. "+
                    "It has been a constant golden disk, "+
                    "shining its unchanging light onto the Earth. " +
                    "But look through the glare," +
                    " and the true face of the sun is revealed. " +
                    "Not constant, but constantly changing. " +
                    "To understand the sun is to understand the forces that drive the universe." +
                    " If we can control those forces, we can unlock the power of the stars." +
                    " All life on Earth owes its existence to the sun. " +
                    "It powers every natural system and sustains every plant and animal."
            };

    /**
     * Tag values grouped by a native or cloud prefix. Several values are spelled differently from
     * their constant names, so compare against these constants rather than retyping the strings.
     */
    public static final String NATIVE_WORD_TYPE = "native_word";
    public static final String NATIVE_SENTENCE_TYPE = "native_sentece";
    public static final String CLOUD_WORD_TYPE = "cloud_word";
    public static final String CLOUD_ACOM_SENTENCE_TYPE = "cloud_acom_sentece";
    public static final String CLOUD_SENTENCE_TYPE = "cloud_sentece";
    public static final String CLOUD_CN_WORD_TYPE = "cloud_cn_word";
    public static final String CLOUD_CN_SENTENCE_TYPE = "cloud_cn_sentece";
    public static final String CLOUD_PARAGRAPH_TYPE = "cloud_para";
    public static final String CLOUD_CHOICE_TYPE = "cloud_choic";
    public static final String CLOUD_QUESTION_TYPE = "cloud_quest";
    public static final String CLOUD_ARTICLE_TYPE = "cloud_article";
}
