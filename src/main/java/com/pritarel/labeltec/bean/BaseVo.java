package com.pritarel.labeltec.bean;

import java.io.Serializable;

/**
 * Base of the beans that travel as JSON or are stored through Java serialization.
 */
public class BaseVo implements Serializable {
    private static final long serialVersionUID = 1L;
}
