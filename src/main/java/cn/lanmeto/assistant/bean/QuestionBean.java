package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** A customer-service dialogue (api/customerservice/ast/getdialogs). */
public class QuestionBean implements Serializable {
}
