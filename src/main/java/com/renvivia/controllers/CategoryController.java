/*
 * Builds a tree under a fresh root, depth first. Each category becomes a child node of its parent
 * in list order, and its non-empty children are added beneath it recursively. A null list gives a
 * root with no children.
 */
package com.renvivia.controllers;

import com.renvivia.model.TreeNode;
import com.renvivia.model.core.Category;

import java.util.List;

public class CategoryController {
    public static TreeNode createTree(List<Category> categories) {
        TreeNode rootNode = TreeNode.root();
        createTree(categories, rootNode);
        return rootNode;
    }

    private static void createTree(List<Category> categories, TreeNode parent) {
        if (categories != null) {
            TreeNode child;
            for (Category category : categories) {
                child = new TreeNode(category);
                parent.addChild(child);
                if (category.getChildren() != null && !category.getChildren().isEmpty()) {
                    createTree(category.getChildren(), child);
                }
            }
        }
    }
}
